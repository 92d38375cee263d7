/*
 * Starts the Intent carried in the "real_intent" extra, so a broadcast can launch an activity.
 */
package com.ixraren.jixue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity((Intent) intent.getParcelableExtra("real_intent"));
    }
}
