// Stand-in for the Tencent QQ SDK's QQToken: the token of a QQ session.
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;

	QQToken(String appId) {
		this.appId = appId;
	}
}
