/*
 * Receives message 9, which RefreshTimerTask posts from the timer thread, and calls
 * decrementUnread on the handler's thread. Other message codes are ignored.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the periodic message sent by RefreshTimerTask
 * 
 */
class IssueRefreshHandler extends Handler {
    final TabHostIssueActivity activity;

    IssueRefreshHandler(TabHostIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 9:
            activity.decrementUnread();
            break;
        }
    }
}
