/*
 * On confirm, starts a POST quit request for the activity's channel. It uses task id 2, distinct
 * from the join listener's 1, with the activity passed as the task's target.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.json.RequestTask;

class XuetuanQuitClickListener implements DialogInterface.OnClickListener {
    final XuetuanDetailActivity activity;

    XuetuanQuitClickListener(XuetuanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new RequestTask(2, "http://www.tutor.example/api/v1.1/xuetuan/user?action=quit", RequestTask.MODE_POST, activity).execute("channel_id", activity.channelId);
    }
}
