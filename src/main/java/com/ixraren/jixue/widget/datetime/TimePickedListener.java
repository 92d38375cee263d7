/*
 * Copies the picker's time label into DateTimeDialog's static selectedTime and redraws the dialog
 * title with it.
 */
package com.ixraren.jixue.widget.datetime;

class TimePickedListener implements DateTimePicker.OnTimeChangedListener {

	final DateTimeDialog dialog;

	TimePickedListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTimeChanged(DateTimePicker view, String selectedTime) {
			DateTimeDialog.selectedTime = selectedTime;
			dialog.updateTitle(DateTimeDialog.calendar.getTimeInMillis(),
					selectedTime);
		}
	}
