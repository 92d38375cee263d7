// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.sso.b_2): a QQ platform handler (QZone).
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends x {
	public final String appId, appKey;

	public b_2(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
