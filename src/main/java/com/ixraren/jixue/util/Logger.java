/*
 * Each level method reads TupoApplication.debug on every call, so later calls follow the flag's
 * current value; the caller builds the message string whether or not it is logged.
 */
package com.ixraren.jixue.util;

import android.util.Log;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * Log lines under one tag, written only in debug builds.
 */
public class Logger {

	private static final String TAG = "Tupo";

	public static void verbose(String msg) {
		if (TupoApplication.debug)
			Log.v(TAG, msg);
	}

	public static void debug(String msg) {
		if (TupoApplication.debug)
			Log.d(TAG, msg);
	}

	public static void info(String msg) {
		if (TupoApplication.debug)
			Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		if (TupoApplication.debug)
			Log.w(TAG, msg);
	}

	public static void error(String msg) {
		if (TupoApplication.debug)
			Log.e(TAG, msg);
	}
}
