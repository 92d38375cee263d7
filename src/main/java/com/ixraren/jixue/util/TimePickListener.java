/*
 * Checks a time picked in a DateTimeDialog and writes the shared dialog date plus the selected
 * time into a TextView, or clears the field and shows a toast. The date and time are read from
 * DateTimeDialog's static calendar and selectedTime, not from the method arguments.
 */
package com.ixraren.jixue.util;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixraren.jixue.widget.datetime.DateTimeDialog;

import java.util.Date;

final class TimePickListener implements
        DateTimeDialog.OnTimeSetListener {
    final TextView textView;

    TimePickListener(TextView pTextView) {
        textView = pTextView;
    }

    @Override
    public void onTimeSet(AlertDialog dialog, String time) {
        // This is the same check DatePickListener makes: the picked date against the date 24 hours
        // ago, where -1 rejects it.
        int a = DateTimeDialog.compareDates(
                DateTimeDialog.formatDate(DateTimeDialog.calendar
                        .getTimeInMillis()), DateTimeDialog
                        .formatDate(System.currentTimeMillis()
                                - (60 * 60 * 24 * 1000)));
        if (a != -1) {
            // b repeats the same comparison, so it always equals a; b == 1 accepts without
            // checking the hour, and any other non -1 result falls through to the hour check.
            int b = DateTimeDialog
                    .compareDates(
                            DateTimeDialog.formatDate(DateTimeDialog.calendar
                                    .getTimeInMillis()),
                            DateTimeDialog.formatDate(
                                    System.currentTimeMillis()
                                            - (60 * 60 * 24 * 1000)));
            if (b == 1) {
                textView.setText(DateTimeDialog
                        .formatDate(DateTimeDialog.calendar
                                .getTimeInMillis())
                        + " " + DateTimeDialog.selectedTime);
            } else {
                int hour = DateTimeDialog
                        .parseHour(DateTimeDialog.selectedTime);
                // Only whole hours are compared, in local time, and the picked hour must be
                // strictly greater than the current one. At 14:xx a picked hour of 14 is rejected
                // and 15 is accepted.
                if (hour > new Date(System.currentTimeMillis()).getHours()) {
                    textView.setText(DateTimeDialog
                            .formatDate(DateTimeDialog.calendar
                                    .getTimeInMillis())
                            + " " + DateTimeDialog.selectedTime);
                } else {
                    ToastUtils.showToastText("设定时间不可小于当前时间，请重新设定！");
                    textView.setText("");
                }
            }
        } else {
            ToastUtils.showToastText("设定日期不可小于当前日期，请重新设定！");
            textView.setText("");
        }
    }
}
