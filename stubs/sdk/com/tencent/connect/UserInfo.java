// Stand-in for the Tencent QQ SDK's UserInfo: the signed-in QQ user's profile, no network. Reports an
// error unless a test set nextUserInfo, which the next call takes.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	/** Test hook: the next profile, e.g. {"nickname": ..., "figureurl_qq_2": ...}; null reports no user. */
	public static JSONObject nextUserInfo;

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject info = nextUserInfo;
		nextUserInfo = null;
		if (info == null)
			listener.onError(new UiError(-1, "no user", "no user"));
		else
			listener.onComplete(info);
	}
}
