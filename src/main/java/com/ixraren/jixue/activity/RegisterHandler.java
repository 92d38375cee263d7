/*
 * Updates the register screen's send-code button: code 0 shows msg.arg1 before the wait text (arg1
 * of 42 shows "42" and then the text), and code 1 clears sendingCode and restores the clickable
 * button with its first text.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.R;

class RegisterHandler extends Handler {
	final RegisterActivity registerActivity;

	RegisterHandler(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			registerActivity.sendCodeView.setText(msg.arg1 + registerActivity.getString(R.string.signup_get_sms_code_wait));
			break;
		case 1:
			registerActivity.sendingCode = false;
			registerActivity.sendCodeView.setClickable(true);
			registerActivity.sendCodeView.setText(R.string.signup_get_sms_code);
			break;
		}
	}

}
