/*
 * Updates the main screen for broadcasts meant for the current user role. "tab.changed" sets the
 * unread badge on the message tab, and "new.version" opens the update dialog.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.util.AppUpdater;

class MainBroadcastReceiver extends BroadcastReceiver {
    final TupoActivity activity;

    MainBroadcastReceiver(TupoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as student, and a broadcast whose role differs from the app's
        // role is dropped.
        boolean isstudent = intent.getBooleanExtra("isstudent", true);
        if (isstudent != TupoApplication.isStudent) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("tab.changed")) {
            // An absent count reads as 0, which hides the badge.
            int msgNum = intent.getExtras().getInt("msg_count");
            TextView messageView = (TextView) activity.tabWidget.getChildAt(activity.messageTabIndex).findViewById(R.id.unread_msg);
            if (msgNum > 0) {
                messageView.setVisibility(View.VISIBLE);
                // The badge caps at two digits, so 150 shows "99+" and 42 shows "42".
                if (msgNum > 99) {
                    messageView.setText("99+");
                } else {
                    messageView.setText(msgNum + "");
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the tab layout.
                messageView.setVisibility(View.INVISIBLE);
            }
        } else if (action.equals("new.version")) {
            new AppUpdater(context).showUpdateDialog();
        }
    }
}
