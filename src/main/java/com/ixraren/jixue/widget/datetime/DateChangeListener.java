package com.ixraren.jixue.widget.datetime;

import android.widget.NumberPicker;

import java.util.Calendar;

class DateChangeListener implements NumberPicker.OnValueChangeListener {

	final DateTimePicker dateTimePicker;

	DateChangeListener(DateTimePicker dateTimePicker) {
		this.dateTimePicker = dateTimePicker;
	}

	/**
	 * Moves the shared calendar by the days stepped, then centres the labels on the new day
	 * again before notifying.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		DateTimePicker.calendar.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
		dateTimePicker.updateDateValues();
		dateTimePicker.notifyDateChanged();
	}
}
