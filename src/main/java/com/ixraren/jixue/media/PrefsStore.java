/*
 * Wraps the application's private config SharedPreferences in a lazily created single instance,
 * holding the request cookie and typed key-value settings; every write commits synchronously. The
 * user-scoped methods instead use a separate preferences file per logged-in user.
 */
package com.ixraren.jixue.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * 私有参数仓库
 * 
 */
public class PrefsStore {
	public static final String COOKIE_KEY = "Cookie";
	public static final String COOKIE_WAP_KEY = "CookieWap";
	public static final String CHANNEL = "channel";
	private static PrefsStore instance = null;

	public static PrefsStore getInstance() {
		if (instance == null) {
			synchronized (PrefsStore.class) {
				if (instance == null) {
					instance = new PrefsStore();
				}
			}
		}
		return instance;
	}

	private SharedPreferences preferences;

	private PrefsStore() {
		preferences = TupoApplication.instance.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public String getCookie() {
		// Returns an empty string when no cookie has been saved, so requests then send an empty
		// Cookie header.
		return preferences.getString(COOKIE_KEY, "");
	}

	/**
	 * Overwrites the whole stored cookie string; postForm calls this with the joined Set-Cookie
	 * values.
	 */
	public void saveCookie(String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(COOKIE_KEY, value);
		editor.commit();
	}

	/**
	 * Each typed getter returns the given default when the key is absent.
	 */
	public synchronized int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public synchronized void putInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public synchronized String getString2(String key, String value) {
		return preferences.getString(key, value);
	}
	
	public synchronized void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public synchronized boolean getBoolean(String key, boolean value) {
		return preferences.getBoolean(key, value);
	}

	public synchronized void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public synchronized long getLong(String key, long value) {
		return preferences.getLong(key, value);
	}

	public synchronized void putLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 获取有用户账号隔离的字段值
	 */
	public synchronized String getUserString(String key) {
		// The key gets the user id appended and the result names both the preferences file and the
		// entry, e.g. key draft for user 42 reads entry draft42 from file draft42. Logged-out
		// callers get an empty string.
		String stringValue = "";
		if (TupoApplication.user.isLoggedIn()) {
			key = key + TupoApplication.user.userId;
			SharedPreferences mSettings = TupoApplication.instance
					.getSharedPreferences(key, Context.MODE_PRIVATE);
			stringValue = mSettings.getString(key, "");
		}
		return stringValue;
	}

	/**
	 * 设置有用户账号隔离的字段值
	 */
	public synchronized void putUserString(String key, String value) {
		// When no user is logged in the value is silently discarded.
		if (TupoApplication.user.isLoggedIn()) {
			key = key + TupoApplication.user.userId;
			SharedPreferences mSettings = TupoApplication.instance
					.getSharedPreferences(key, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

}
