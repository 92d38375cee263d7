// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.sso.o): a QQ platform handler (QQ).
package com.umeng.socialize.sso;

import android.app.Activity;

public class o extends x {
	public final String appId, appKey;

	public o(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
