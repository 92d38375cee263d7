/*
 * Handles the camera choice in the issue-submission photo dialog by logging an analytics event
 * tagged source=camera, then starting the camera intent for a result. Request code 10 is what lets
 * the activity's onActivityResult tell a camera shot apart from the gallery codes 14 and 16.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixraren.jixue.util.IntentFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 提交问题页，选择拍照的监听器
 */
class CameraPickDialogListener implements DialogInterface.OnClickListener {
    final SubmitIssueActivity activity;

    CameraPickDialogListener(SubmitIssueActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        final HashMap<String, String> map2 = new HashMap<>();
        map2.put("source", "camera");
        MobclickAgent.onEventValue(activity, "question_photo", map2, 0);
        Intent picIntent = IntentFactory.getCameraIntent();
        // The 'which' argument is ignored, so any button wired to this listener opens the camera.
        activity.startActivityForResult(picIntent, 10);
    }
}
