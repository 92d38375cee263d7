/*
 * Fills the app-wide static state when the process starts: a fresh UserSession, the package
 * version and channel, the Android device id and the screen size. It then sets up the crash
 * handler, image helpers and component cache. Other classes read these statics, such as debug to
 * gate stack traces, so instance and the fields are set before the helpers start.
 */
package com.ixraren.jixue.activity;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.UserSession;
import com.ixraren.jixue.student.BuildConfig;
import com.ixraren.jixue.util.CrashHandler;
import com.ixraren.jixue.util.ImageUtils;

/**
 * 学生端应用：全局状态（当前用户、版本、屏幕尺寸）和启动时的初始化。
 */
public class TupoApplication extends Application {

	public static final boolean isStudent = true;
	/**
	 * Derived from isStudent, so the two flags are always opposite.
	 */
	public static final boolean isTeacher = !isStudent;
	public static final boolean isFullVersion = true;
	public static final String appName = "student";

	public static boolean debug = BuildConfig.DEBUG;
	public static TupoApplication instance;
	public static UserSession user;
	public static Models.Status versionInfo;
	public static String versionName;
	public static int versionCode;
	public static String channel;
	public static String deviceId;
	public static int screenWidth;
	public static int screenHeight;
	public static int maxImageWidth;
	public static int maxImageHeight;
	public static Typeface typeface;
	public static int loginState;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		user = new UserSession();
		// Any failure here, including a missing metaData bundle, is caught; a failure before they
		// are set leaves versionName and channel null and versionCode 0.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			versionName = info.versionName;
			versionCode = info.versionCode;
			channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
			}
		}
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Image size limits start at the full screen size.
		maxImageWidth = screenWidth;
		maxImageHeight = screenHeight;

		CrashHandler.getInstance().init(this);
		ImageUtils.initSizes();
		ImageLoaderHelper.getInstance();
		ComponentCache.getInstance().checkUpdates();
	}
}
