/*
 * After QQ login, takes the user's profile and sends login request 1 with the openid, the login
 * activity's user type, the nickname and the figureurl_qq_2 picture URL; errors and cancels are
 * ignored.
 */
package com.ixraren.jixue.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import com.ixraren.jixue.json.RequestTask;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {

	final String openId;
	final LoginActivity.QQLoginListener holder;

	QqUserInfoListener(LoginActivity.QQLoginListener qqListener, String openId) {
		holder = qqListener;
		this.openId = openId;
	}

	@Override
	public void onError(UiError arg0) {
	}

	@Override
	public void onComplete(Object object) {
		// execute takes alternating key and value strings; optString gives an empty string for a
		// missing profile field.
		new RequestTask(1, "http://www.service.example/api/v1.1/oauth/qq", RequestTask.MODE_LOGIN, holder.loginActivity)
				.execute("openid", openId, "utype", "" + holder.loginActivity.userType, "nickname", ((JSONObject) object).optString("nickname"), "photo_url",
						((JSONObject) object).optString("figureurl_qq_2"));
	}

	@Override
	public void onCancel() {
	}
	
}
