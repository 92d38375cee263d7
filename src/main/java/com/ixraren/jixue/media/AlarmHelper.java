/*
 * Schedules and cancels a repeating alarm that starts a given service with a given action, using
 * the single AlarmManager fetched from the application context. Cancelling works because
 * cancelService rebuilds the same component, action and request code, so the system matches the
 * PendingIntent that was made when starting.
 */
package com.ixraren.jixue.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixraren.jixue.activity.TupoApplication;

public class AlarmHelper {
	private static AlarmHelper instance = null;

	private AlarmHelper() {
	}

	public static AlarmHelper getInstance() {
		if (instance == null) {
			synchronized (AlarmHelper.class) {
				if (instance == null) {
					instance = new AlarmHelper();
				}
			}
		}
		return instance;
	}

	public static final int REPEAT_INTERVAL_MS = 1000;
	private AlarmManager alarmManager = (AlarmManager) TupoApplication.instance
			.getSystemService(Context.ALARM_SERVICE);

	public void startRepeatingService(int id, Class<?> cls, String action) {
		Intent intent = new Intent(TupoApplication.instance, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(
				TupoApplication.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Starting at the current elapsed time makes the first delivery immediate, then one every
		// REPEAT_INTERVAL_MS; ELAPSED_REALTIME does not wake a sleeping device.
		long triggerTime = SystemClock.elapsedRealtime();
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime,
				REPEAT_INTERVAL_MS, pendingIntent);
	}

	public void cancelService(Class<?> cls, String action) {
		Intent intent = new Intent(TupoApplication.instance, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(
				TupoApplication.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
}
