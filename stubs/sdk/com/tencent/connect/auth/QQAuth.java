// Stand-in for the Tencent QQ SDK's QQAuth: the QQ session, no network. Logins take Tencent.nextLogin.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQAuth {
	private static boolean sessionValid;
	private final QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	/**
	 * Answers at once, inside this call and with no sign-in screen, unlike the SDK, which opens QQ
	 * sign-in and reports later.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		deliverLogin(listener);
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public QQToken getQQToken() {
		return token;
	}

	public static void deliverLogin(IUiListener listener) {
		JSONObject response = Tencent.nextLogin;
		Tencent.nextLogin = null;
		if (response == null) {
			listener.onCancel();
		} else {
			sessionValid = true;
			listener.onComplete(response);
		}
	}
}
