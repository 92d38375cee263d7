/*
 * For any button or item in the dialog, calls uploadPhoto on the activity.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

class XuetuanCancelClickListener implements DialogInterface.OnClickListener {
    final XuetuanInfoActivity activity;

    XuetuanCancelClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.uploadPhoto();
    }
}
