/*
 * Opens the camera with request code 10, so the captured result returns to the activity's
 * onActivityResult under that code.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.util.IntentFactory;

class XuetuanPhotoClickListener implements DialogInterface.OnClickListener {
    final XuetuanInfoActivity activity;

    XuetuanPhotoClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(IntentFactory.getCameraIntent(), 10);
    }
}
