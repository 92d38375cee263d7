// Stand-in for the Umeng social SDK's UMSocialService: share and Weixin/Sina sign-in. No network.
// Shares are kept in lastShared / lastPlatform and reported as done (200). Sign-in reports no user
// (cancel) unless a test set nextAuth / nextUserInfo, which the next call takes.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	/** Test hooks: what the next sign-in / user-info call returns; null reports no user. */
	public static Bundle nextAuth;
	public static Map<String, Object> nextUserInfo;
	/** Record of the last share: its content and platform (null platform: the share board was opened). */
	public static BaseShareContent lastShared;
	public static g lastPlatform;

	private final SocializeConfig config = new SocializeConfig();
	private final Map<g, BaseShareContent> contents = new HashMap<g, BaseShareContent>();
	private String text;
	private UMImage image;

	public SocializeConfig b() {
		return config;
	}

	/** Share text for platforms without their own content. */
	public void a(String text) {
		this.text = text;
	}

	/** An image for all platforms, or the content of one platform. */
	public void a(UMediaObject media) {
		if (media instanceof BaseShareContent)
			contents.put(((BaseShareContent) media).platform, (BaseShareContent) media);
		else if (media instanceof UMImage)
			image = (UMImage) media;
	}

	/** Opens the share board: no board here, the content is only recorded. */
	public void a(Activity activity, boolean forceLogin) {
		record(null);
	}

	public void a(Context context, g platform, SocializeListeners.SnsPostListener listener) {
		post(platform, listener);
	}

	public void b(Context context, g platform, SocializeListeners.SnsPostListener listener) {
		post(platform, listener);
	}

	private void post(g platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		record(platform);
		listener.onComplete((SHARE_MEDIA) platform, 200, new SocializeEntity());
	}

	private void record(g platform) {
		BaseShareContent content = contents.get(platform);
		if (content == null) {
			content = new BaseShareContent(platform);
			content.a(text);
			content.a(image);
		}
		lastShared = content;
		lastPlatform = platform;
	}

	/** Sign-in with a platform. */
	public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		Bundle auth = nextAuth;
		nextAuth = null;
		listener.onStart(platform);
		if (auth == null)
			listener.onCancel(platform);
		else
			listener.onComplete(auth, platform);
	}

	/** The signed-in user's profile. */
	public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		Map<String, Object> info = nextUserInfo;
		nextUserInfo = null;
		listener.onStart();
		listener.onComplete(info == null ? -1 : 200, info);
	}

	/** Sign-out. */
	public void a(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}
}
