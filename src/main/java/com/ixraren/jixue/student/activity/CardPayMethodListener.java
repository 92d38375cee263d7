/*
 * Maps the index picked in a card dialog to a money value through indexToMoney and stores it,
 * which later bounds the typed amount.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

class CardPayMethodListener implements DialogInterface.OnClickListener {

    final CardPayActivity activity;

    CardPayMethodListener(CardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setMoney(activity.indexToMoney(which));
        dialog.dismiss();
    }
}
