/*
 * Receives a date chosen in a DateTimeDialog and writes that date, plus the dialog's selected
 * time, into the given TextView. If the date check fails, it clears the field and shows a toast
 * instead.
 */
package com.ixraren.jixue.util;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixraren.jixue.widget.datetime.DateTimeDialog;

final class DatePickListener implements
        DateTimeDialog.OnDateSetListener {
    final TextView textView;

    DatePickListener(TextView pTextView) {
        textView = pTextView;
    }

    @Override
    public void onDateSet(AlertDialog dialog, long date) {
        // The picked date is read from the shared static DateTimeDialog.calendar, not from the
        // date argument, and compared with the date 24 hours before now (60*60*24*1000 =
        // 86,400,000 ms).
        int a = DateTimeDialog.compareDates(
                DateTimeDialog.formatDate(DateTimeDialog.calendar
                        .getTimeInMillis()), DateTimeDialog
                        .formatDate(System.currentTimeMillis()
                                - (60 * 60 * 24 * 1000)));
        // Any result other than -1 accepts the choice.
        if (a != -1) {
            textView.setText(DateTimeDialog
                    .formatDate(DateTimeDialog.calendar.getTimeInMillis())
                    + "  " + DateTimeDialog.selectedTime);
        } else {
            ToastUtils.showToastText("预约日期不可小于当前日期，请重新设定！");
            textView.setText("");
        }
    }
}
