/*
 * Opens a gallery picker for a new student photo, picking the intent by Android version.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixraren.jixue.util.IntentFactory;

class ModifyStudentPhotoSourceListener implements DialogInterface.OnClickListener {

    final ModifyStudentInfoActivity activity;

    ModifyStudentPhotoSourceListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // From KitKat on, the plain gallery intent is used with code 16; older versions use the
        // cropping gallery intent with code 14, so the two results arrive under different codes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.startActivityForResult(IntentFactory.getGalleryIntentStandard(),
                    16);
        } else {
            Intent intent = IntentFactory.getCropGalleryIntentStandard();
            activity.startActivityForResult(intent, 14);
        }
    }
}
