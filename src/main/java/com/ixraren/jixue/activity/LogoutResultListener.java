/*
 * Reports a social-platform logout: status 200 toasts success, and any other status toasts
 * failure; the start callback does nothing.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.util.ToastUtils;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LogoutResultListener implements SocializeListeners.SocializeClientListener {

	final SystemSettingActivity settingActivity;

	LogoutResultListener(SystemSettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, SocializeEntity result) {
		if (status == 200) {
			ToastUtils.showToastText("注销成功");
		} else {
			ToastUtils.showToastText("注销失败");
		}
	}

}
