// Stand-in for the Umeng analytics SDK (obfuscated name com.umeng.a.f): records nothing, no network.
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class f {

	/** Page resumed. */
	public static void b(Context context) {
	}

	/** Page paused. */
	public static void a(Context context) {
	}

	/** Event with attributes and a value. */
	public static void a(Context context, String event, Map<String, String> attributes, int value) {
	}
}
