/*
 * Turns the index of the item picked in a card payment dialog into the activity's type, then
 * closes the dialog.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

class CardPayConfirmListener implements DialogInterface.OnClickListener {

    final CardPayActivity activity;

    CardPayConfirmListener(CardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setType(which);
        dialog.dismiss();
    }
}
