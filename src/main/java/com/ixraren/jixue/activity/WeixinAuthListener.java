/*
 * Handles WeChat authorization for the login screen: success asks the social service for the
 * user's data through a WeixinDataListener holding this listener, and error or cancel shows a
 * short toast.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

class WeixinAuthListener implements SocializeListeners.UMAuthListener {

	final LoginActivity loginActivity;

	WeixinAuthListener(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	@Override
	public void onError(com.umeng.socialize.a.a_2 e, SHARE_MEDIA platform) {
		Toast.makeText(loginActivity, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// The data listener reaches the login activity through this listener's loginActivity
		// field.
		loginActivity.socialService.a(loginActivity, SHARE_MEDIA.WEIXIN, new WeixinDataListener(this));
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(loginActivity, "授权取消", Toast.LENGTH_SHORT).show();
	}

}
