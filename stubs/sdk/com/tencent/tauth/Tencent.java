// Stand-in for the Tencent QQ SDK's Tencent entry point: QQ sign-in, no network. A login reports no
// user (onCancel) unless a test set nextLogin, which the next login (here or in QQAuth) takes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONObject;

public class Tencent {
	/** Test hook: the response of the next QQ login, e.g. {"openid": ...}; null reports no user. */
	public static JSONObject nextLogin;

	public final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		QQAuth.deliverLogin(listener);
	}
}
