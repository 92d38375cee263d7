/*
 * Opens the camera for a new student photo, expecting the result under request code 10.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.util.IntentFactory;

class ModifyStudentPickPhotoListener implements DialogInterface.OnClickListener {

    final ModifyStudentInfoActivity activity;

    ModifyStudentPickPhotoListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.startActivityForResult(IntentFactory.getCameraIntent(), 10);
    }
}
