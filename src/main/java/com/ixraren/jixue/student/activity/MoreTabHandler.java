/*
 * Routes messages for the More tab: what 1 refreshes the shown user info, what 2 clears it, and
 * any other code is ignored.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

class MoreTabHandler extends Handler {
    final TabHostMoreActivity activity;

    MoreTabHandler(TabHostMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the looper this handler was created on, so the activity's view updates happen on
     * that thread.
     */
    @Override public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.refreshUserInfo();
                break;
            case 2:
                activity.clearUserInfo();
                break;
        }
    }
}
