/*
 * On confirm, starts a POST join request for the activity's channel. It uses task id 1, distinct
 * from the 2 that XuetuanQuitClickListener uses, with the activity passed as the task's target.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.json.RequestTask;

class XuetuanJoinClickListener implements DialogInterface.OnClickListener {
    final XuetuanDetailActivity activity;

    XuetuanJoinClickListener(XuetuanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new RequestTask(1, "http://www.tutor.example/api/v1.1/xuetuan/user?action=join", RequestTask.MODE_POST, activity).execute("channel_id", activity.channelId);
    }
}
