// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share / sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA implements g {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, TENCENT
}
