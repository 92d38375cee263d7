/*
 * Reacts to a broadcast by picking a polling service class by the student or teacher role and
 * handing it to AlarmHelper to be started on a repeating schedule.
 */
package com.ixraren.jixue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.AlarmHelper;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || !Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

        }
        // The polling service is scheduled for every broadcast this receiver gets, whatever its
        // action.
        startPollingService(context);
    }

    private void startPollingService(Context context) {
        Class<?> pollingService = null;
        String serviceName = null;
        // The student flag picks which class name is looked up. If Class.forName fails,
        // pollingService stays null while serviceName is still set, and both are passed on.
        if (TupoApplication.isStudent) {
            try {
                serviceName = "com.ixraren.jixue.student.service.PollingServiceStudent";
                pollingService = Class.forName(serviceName);
            } catch (Exception e) {
                if (TupoApplication.debug) e.printStackTrace();
            }
        } else {
            try {
                serviceName = "com.ixraren.jixue.teacher.service.PollingServiceTeacher";
                pollingService = Class.forName(serviceName);
            } catch (Exception e) {
                if (TupoApplication.debug) e.printStackTrace();
            }
        }
        AlarmHelper.getInstance().startRepeatingService(2, pollingService, serviceName);
    }
}
