/*
 * Opens an image picker chosen by platform level. API 19 and above use the standard gallery intent
 * with code 16, and older versions use the crop gallery intent with code 14, so results arrive
 * under either code.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.ixraren.jixue.util.IntentFactory;

class XuetuanPhotoSdkClickListener implements DialogInterface.OnClickListener {
    final XuetuanInfoActivity activity;

    XuetuanPhotoSdkClickListener(XuetuanInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.startActivityForResult(IntentFactory.getGalleryIntentStandard(), 16);
        } else {
            activity.startActivityForResult(IntentFactory.getCropGalleryIntentStandard(), 14);
        }
    }
}
