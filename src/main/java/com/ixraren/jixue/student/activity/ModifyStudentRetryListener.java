/*
 * Retries the student photo upload when the dialog button is tapped.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

class ModifyStudentRetryListener implements DialogInterface.OnClickListener {

    final ModifyStudentInfoActivity activity;

    ModifyStudentRetryListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.uploadPhoto();
    }
}
