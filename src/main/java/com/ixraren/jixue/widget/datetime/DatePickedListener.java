/*
 * Writes the picked year, month and day into DateTimeDialog's shared static calendar, leaving its
 * time-of-day fields as they were. It then redraws the dialog title from that calendar and the
 * dialog's current time text.
 */
package com.ixraren.jixue.widget.datetime;

import java.util.Calendar;

class DatePickedListener implements DateTimePicker.OnDateChangedListener {
	
	final DateTimeDialog dialog;

	DatePickedListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDateChanged(DateTimePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		DateTimeDialog.calendar.set(Calendar.YEAR, year);
		// monthOfYear is zero-based, matching Calendar.MONTH, since the picker reads it from
		// Calendar.get(Calendar.MONTH).
		DateTimeDialog.calendar.set(Calendar.MONTH, monthOfYear);
		DateTimeDialog.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		dialog.updateTitle(DateTimeDialog.calendar.getTimeInMillis(),
				DateTimeDialog.selectedTime);
	}
}
