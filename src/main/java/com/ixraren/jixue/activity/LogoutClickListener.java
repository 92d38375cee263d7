/*
 * Confirm handler that starts a logout request with id 0 and no parameters, using the settings
 * activity as its callback.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.json.RequestTask;

class LogoutClickListener implements DialogInterface.OnClickListener {

	final SystemSettingActivity settingActivity;

	LogoutClickListener(SystemSettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new RequestTask(0, "http://www.service.example/api/v1.1/logout", RequestTask.MODE_LOGOUT, settingActivity).execute();
	}

}
