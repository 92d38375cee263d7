/*
 * Runs on the timer's thread and only posts message 9, so the unread change itself happens in
 * IssueRefreshHandler.
 */
package com.ixraren.jixue.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final TabHostIssueActivity activity;

    RefreshTimerTask(TabHostIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(9);
    }
}
