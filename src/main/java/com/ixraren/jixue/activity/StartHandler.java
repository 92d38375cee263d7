/*
 * Routes the start screen: code 0 goes to the main screen, and code 1 opens the splash for the
 * current user type, then stores IS_FIRST_START as false.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.media.PrefsStore;

class StartHandler extends Handler {

	final StartActivity activity;
	
	StartHandler(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.goToMain();
			break;
		case 1:
			activity.goToSplash(TupoApplication.isStudent);
			PrefsStore.getInstance().putBoolean("IS_FIRST_START", false);
			break;
		}
	}

}
