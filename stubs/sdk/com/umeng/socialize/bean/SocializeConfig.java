// Stand-in for the Umeng social SDK's service config (returned by UMSocialService.b()): holds the SSO handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.x;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<x> handlers = new ArrayList<x>();

	public void o() {
	}

	public void a(x handler) {
		handlers.add(handler);
	}

	/** The handler waiting for this result code: none, as no sign-in screen is ever opened here. */
	public x a(int resultCode) {
		return null;
	}
}
