/*
 * Refreshes the message tabs when a broadcast reports changed messages, questions or state, as
 * long as its student flag matches this app's mode.
 */
package com.ixraren.jixue.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;

class MsgStateReceiver extends BroadcastReceiver {

    final TabHostMsgActivity activity;

    MsgStateReceiver(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "isstudent" extra counts as a student one.
        if (intent.getBooleanExtra("isstudent", true) == TupoApplication.isStudent) {
            String action = intent.getAction();
            if (action.equals("msg.changed")) {
                // Sessions are reloaded before the pager redraws, so it shows fresh data.
                activity.loadSessions();
                activity.pagerAdapter.refreshMessages();
                activity.updateBadges();
            } else if (action.equals("issue.changed")) {
                activity.loadQuestions();
                activity.pagerAdapter.refreshQuestions();
                activity.updateBadges();
            } else if (action.equals("state.changed")) {
                // Any other action is ignored apart from the badge refresh that follows.
                activity.reload();
            }
            activity.updateBadges();
        }
    }
}
