// Stand-in for the Umeng social SDK's SocializeListeners: the callbacks of the share / sign-in service.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;

import java.util.Map;

public class SocializeListeners {

	/** Share result; callers implement either onStart/onComplete or the obfuscated a()/a(g, int, m). */
	public interface SnsPostListener {
		default void onStart() {
			a();
		}

		default void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			a(platform, status, entity);
		}

		default void a() {
		}

		default void a(g platform, int status, m entity) {
		}
	}

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(com.umeng.socialize.a.a_2 error, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}
}
