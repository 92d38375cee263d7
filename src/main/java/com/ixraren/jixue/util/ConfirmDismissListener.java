/*
 * Click handler that closes the dialog it is attached to, whichever button was pressed.
 */
package com.ixraren.jixue.util;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
