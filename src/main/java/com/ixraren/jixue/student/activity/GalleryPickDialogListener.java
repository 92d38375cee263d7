/*
 * Handles the gallery choice in the issue-submission photo dialog, logging an analytics event
 * tagged source=storage and then opening an image picker chosen by platform level.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;
import android.os.Build;

import com.ixraren.jixue.util.IntentFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 提交问题页，选择图库照片的监听器
 */

class GalleryPickDialogListener implements DialogInterface.OnClickListener {
    final SubmitIssueActivity activity;

    GalleryPickDialogListener(SubmitIssueActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        final HashMap<String, String> map1 = new HashMap<>();
        map1.put("source", "storage");
        MobclickAgent.onEventValue(activity, "question_photo", map1, 0);
        // API 19 and above use the standard gallery intent with code 16; older devices get the
        // crop gallery intent with code 14, so the result handler can tell the two flows apart.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.startActivityForResult(IntentFactory.getGalleryIntentStandard(), 16);
        } else {
            activity.startActivityForResult(IntentFactory.getCropGalleryIntentStandard(), 14);
        }
    }
}
