/*
 * Refreshes the More tab's login state on a state.changed broadcast, but only when the broadcast's
 * isstudent flag matches this app's TupoApplication.isStudent.
 */
package com.ixraren.jixue.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;

class StateChangeReceiver extends BroadcastReceiver {
    final TabHostMoreActivity activity;

    StateChangeReceiver(TabHostMoreActivity activity) {
        this.activity = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to true, so in a non-student build a broadcast without the flag
        // is ignored.
        if (intent.getBooleanExtra("isstudent", true) == TupoApplication.isStudent) {
            // A null action would throw here, since equals is called on the action.
            if (intent.getAction().equals("state.changed")) {
                activity.refreshLoginState();
            }
        }
    }
}
