// Stand-in for the Umeng social SDK's Weixin handler (obfuscated name com.umeng.socialize.weixin.a.a_2).
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.x;

public class a_2 extends x {
	public final String appId, appSecret;
	public boolean circle;

	public a_2(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/** True for the Weixin circle (moments) handler. */
	public void d(boolean circle) {
		this.circle = circle;
	}
}
