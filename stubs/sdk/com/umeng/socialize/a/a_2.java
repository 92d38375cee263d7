// Stand-in for the Umeng social SDK (obfuscated name com.umeng.socialize.a.a_2): the error a sign-in reports.
package com.umeng.socialize.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
