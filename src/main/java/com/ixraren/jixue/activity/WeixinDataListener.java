/*
 * Receives WeChat user data and, only when status is 200 and data exists, shows the loading
 * overlay and sends login request 2 with the openid, unionid, user type, nickname and head image
 * URL as photo_url.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.json.RequestTask;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class WeixinDataListener implements SocializeListeners.UMDataListener {

	final WeixinAuthListener authListener;

	WeixinDataListener(WeixinAuthListener authListener) {
		this.authListener = authListener;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			authListener.loginActivity.showLoading();
			// Each value is cast from the map to String; a key absent from the map yields null for
			// that entry.
			new RequestTask(2, "http://www.service.example/api/v1.1/oauth/wechat", RequestTask.MODE_LOGIN, authListener.loginActivity).execute("openid", (String) info.get("openid"), "unionid",
					(String) info.get("unionid"), "utype", "" + authListener.loginActivity.userType, "nickname", (String) info.get("nickname"), "photo_url",
					(String) info.get("headimgurl"));
		}
	}

}
