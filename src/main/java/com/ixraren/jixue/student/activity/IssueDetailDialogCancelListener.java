/*
 * Closes the dialog through cancel, which also fires any cancel listener the dialog has.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

class IssueDetailDialogCancelListener implements DialogInterface.OnClickListener {

    final IssueDetailActivity activity;

    IssueDetailDialogCancelListener(IssueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
