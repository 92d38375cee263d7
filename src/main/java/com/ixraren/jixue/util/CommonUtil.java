package com.ixraren.jixue.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.jixue.activity.LoginDialogActivity;
import com.ixraren.jixue.activity.TupoApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CommonUtil {

	public static int dpToPx(int dp) {
		return (int) (dp * TupoApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The event's coordinates are relative to v, as in v's own touch listener. offset widens the
	 * view on every side.
	 */
	public static boolean isTouchInsideOffset(View v, MotionEvent event, int offset) {
		float x = event.getX();
		float y = event.getY();
		return x >= -offset && x <= v.getWidth() + offset && y >= -offset
				&& y <= v.getHeight() + offset;
	}

	/**
	 * True when a user is signed in. Otherwise the login dialog opens and false is returned, so
	 * the caller stops.
	 */
	public static boolean checkLogin(Context context) {
		if (TupoApplication.user.isLoggedIn()) {
			return true;
		}
		context.startActivity(new Intent(context, LoginDialogActivity.class));
		return false;
	}

	/**
	 * Conversation ids to a bare SQL identifier starting with "P" (table names and pref keys):
	 * "P:12:57" gives "PP_003a12_003a57".
	 */
	public static String getPrefixedId(String id) {
		return "P" + TableNameEncoder.encode(id);
	}

	/**
	 * The subject code of a grade and course text such as "高中数学": the code whose course name
	 * ends the text ("503"), or "" (no subject filter) when none does.
	 */
	public static String getSubjectName(String text) {
		for (Map.Entry<String, AppConstants.SubjectResources> entry : AppConstants.SUBJECT_INFO_BY_CODE
				.entrySet()) {
			String course = TupoApplication.instance.getString(entry.getValue().courseRes);
			if (text.endsWith(course)) {
				return entry.getKey();
			}
		}
		return "";
	}

	/**
	 * Chat and message times. Values above 10^14 are taken as microseconds, as the chat stores
	 * them, and values below 10^11 as seconds. Today gives "14:05", an earlier day this year
	 * "03-08 14:05", another year "2014-03-08 14:05".
	 */
	public static String formatTime(long time) {
		long millis = toMillis(time);
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * Always the full date and time, "2014-03-08 14:05", with the same units as formatTime.
	 */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(toMillis(time)));
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	private static long toMillis(long time) {
		if (time > 100000000000000L) {
			return time / 1000;
		} else if (time < 100000000000L) {
			return time * 1000;
		}
		return time;
	}
}
