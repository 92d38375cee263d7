/*
 * Accepts broadcasts only for the current user role, with a missing extra counting as student. For
 * a matching "state.changed" action the branch holds no statements.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecommendStateReceiver extends BroadcastReceiver {
    final TabHostRecommendActivity activity;

    RecommendStateReceiver(TabHostRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isStudent = intent.getBooleanExtra("isstudent", true);
        if (isStudent == TupoApplication.isStudent) {
            String action = intent.getAction();
            if (action.equals("state.changed")) {
            }
        }
    }
}
