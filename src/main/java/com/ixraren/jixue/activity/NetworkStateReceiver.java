/*
 * Passes network availability to the activity's onNetworkChanged from two sources: the system
 * connectivity broadcast, checked against the active network, and the app's own
 * "net.state.changed" broadcast, which carries the flag itself.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    NetworkStateReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        String action = arg1.getAction();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case reports false
        // below.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (info != null && info.isAvailable()) {
                activity.onNetworkChanged(true);
            } else {
                activity.onNetworkChanged(false);
            }
        } else if (action.equals("net.state.changed")) {
            // When the extra is missing this reports the network as available.
            activity.onNetworkChanged(arg1.getBooleanExtra("isNetAvailable", true));
        }
    }
}
