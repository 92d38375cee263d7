/*
 * Records the new time index and its label in the picker, refreshes the time picker, and then
 * notifies the time listener.
 */
package com.ixraren.jixue.widget.datetime;

import android.widget.NumberPicker;

class TimeChangeListener implements NumberPicker.OnValueChangeListener {

	final DateTimePicker dateTimePicker;

	TimeChangeListener(DateTimePicker dateTimePicker) {
		this.dateTimePicker = dateTimePicker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			dateTimePicker.timeIndex = newVal;
			// Must come before notifyTimeChanged, which passes this static value on.
			dateTimePicker.selectedTime = dateTimePicker.timeValues[dateTimePicker.timeIndex];
			dateTimePicker.updateTimeValues();
			dateTimePicker.notifyTimeChanged();	
	}
}
