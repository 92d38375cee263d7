/*
 * Highlights the phone field and un-highlights the password field on any focus change of the
 * watched view; hasFocus is not checked, so losing focus sets the same backgrounds.
 */
package com.ixraren.jixue.activity;

import android.view.View;

import com.ixraren.jixue.R;

class FirstFieldFocusListener implements View.OnFocusChangeListener {

	final LoginDialogActivity loginDialogActivity;

	FirstFieldFocusListener(LoginDialogActivity loginDialogActivity) {
		this.loginDialogActivity = loginDialogActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		loginDialogActivity.phoneInput.setBackgroundResource(R.drawable.icon_dialog_edit_back_select);
		loginDialogActivity.passwordInput.setBackgroundResource(R.drawable.icon_dialog_edit_back_nomal);
	}

}
