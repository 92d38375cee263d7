/*
 * A touch listener for the login dialog that gives the same answer for every view and every event.
 */
package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {

	final LoginDialogActivity loginDialogActivity;

	TouchBlockListener(LoginDialogActivity loginDialogActivity) {
		this.loginDialogActivity = loginDialogActivity;
	}

	// 消费所有触摸事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
