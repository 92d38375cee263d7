// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.sso.x): a platform / SSO handler.
package com.umeng.socialize.sso;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class x {
	/** Handlers added with i(), in order. */
	public static final List<x> added = new ArrayList<x>();

	/** Adds this platform to the share service. */
	public void i() {
		added.add(this);
	}

	/** Result of a sign-in screen: none is opened here, so nothing to do. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
