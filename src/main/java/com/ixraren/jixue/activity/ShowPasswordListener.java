/*
 * Shows the invite-code field while the box is checked and hides it otherwise; INVISIBLE keeps the
 * field's space, so the layout does not shift.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.CompoundButton;

class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterActivity registerActivity;
	
	ShowPasswordListener(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			registerActivity.inviteCodeEdit.setVisibility(View.VISIBLE);
		} else {
			registerActivity.inviteCodeEdit.setVisibility(View.INVISIBLE);
		}
	}
}
