/*
 * On a close-all broadcast for the current user type, unregisters itself from the base activity
 * and finishes the activity the broadcast reached.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitReceiver extends BroadcastReceiver {

	final BaseActivity baseActivity;
	
	ExitReceiver(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		// A missing isstudent extra counts as a student broadcast.
		if (intent.getBooleanExtra("isstudent", true) == TupoApplication.isStudent) {
			baseActivity.unregisterReceiver(this);
			((Activity)context).finish();
		}
	}
	
}
