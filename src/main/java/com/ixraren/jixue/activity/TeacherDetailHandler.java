/*
 * Message 0 ends the pull-to-refresh indicator. listView is used without a null check, so it must
 * exist before this message arrives.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class TeacherDetailHandler extends Handler {
    final TeacherDetailActivity activity;

    TeacherDetailHandler(TeacherDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.listView.onRefreshComplete();
            break;
        }
    }
}
