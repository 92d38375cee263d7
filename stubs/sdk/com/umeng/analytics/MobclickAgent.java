// Stand-in for the Umeng analytics SDK (MobclickAgent): records nothing, no network.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventValue(Context context, String event, Map<String, String> attributes, int value) {
	}
}
