/*
 * Shows two NumberPickers from R.layout.datedialog: seven day labels, and time labels taken from a
 * string array chosen by type (0 or 1). Value changes go to DateChangeListener and
 * TimeChangeListener. These update state and call notifyDateChanged or notifyTimeChanged to reach
 * the listeners the dialog registers. The static calendar is reset to now by every constructor.
 * The static selectedTime is shared and is not reset.
 */
package com.ixraren.jixue.widget.datetime;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.ixraren.jixue.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout {

	public static String selectedTime;
	public static Calendar calendar;

	private final NumberPicker datePicker;
	private final NumberPicker timePicker;
	String[] timeValues;
	/**
	 * Seven slots, matching the date picker's range of 0 to 6.
	 */
	private String[] dateValues = new String[7];
	private NumberPicker.OnValueChangeListener dateChangeListener = new DateChangeListener(
			this);
	private NumberPicker.OnValueChangeListener timeChangeListener = new TimeChangeListener(
			this);

	int timeIndex;

	public DateTimePicker(Context context, int type) {
		super(context);
		if (type == 0) {
			timeValues = context.getResources().getStringArray(
					R.array.deadline);
		} else if (type == 1) {
			timeValues = context.getResources().getStringArray(R.array.timeinterval);
		}
		calendar = Calendar.getInstance();
		// The layout must be inflated before the findViewById calls below can find the pickers.
		inflate(context, R.layout.datedialog, this);
		datePicker = (NumberPicker) findViewById(R.id.np_date);
		datePicker.setMinValue(0);
		datePicker.setMaxValue(6);
		updateDateValues();
		datePicker.setOnValueChangedListener(dateChangeListener);

		timePicker = (NumberPicker) findViewById(R.id.np_time);
		timePicker.setMinValue(0);
		timePicker.setMaxValue(timeValues.length - 1);
		// Starts one past the current hour: at 14:30 the initial index is 15 in timeValues.
		timeIndex = calendar.get(Calendar.HOUR_OF_DAY) + 1;
		updateTimeValues();
		timePicker.setOnValueChangedListener(timeChangeListener);
	}

	final void updateDateValues() {
		Calendar temp = Calendar.getInstance();
		// Starts at calendar + 1 day - 4 days. The loop adds a day before each label, so the
		// labels run from calendar - 2 days to calendar + 4 days.
		temp.setTimeInMillis(calendar.getTimeInMillis() + 24 * 3600 * 1000);
		temp.add(Calendar.DAY_OF_YEAR, -4);

		// Clears the old labels before the new array is installed.
		datePicker.setDisplayedValues(null);
		for (int i = 0; i < 7; i++) {
			temp.add(Calendar.DAY_OF_YEAR, 1);
			dateValues[i] = (String) DateFormat.format("MM" + "月" + "dd"
					+ "日", temp);
		}

		datePicker.setDisplayedValues(dateValues);
		// Index 3 is the middle entry, the day after calendar, which lines up with
		// DateTimeDialog.formatDate adding one day.
		datePicker.setValue(3);
		datePicker.invalidate();
	}

	/**
	 * Re-applies the labels and selects timeIndex, so timeIndex must be set before this is called.
	 */
	final void updateTimeValues() {
		timePicker.setDisplayedValues(timeValues);
		timePicker.setValue(timeIndex);
		timePicker.invalidate();
	}

	private OnDateChangedListener dateListener;

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.dateListener = listener;
	}

	/**
	 * Reports the static calendar's year, zero-based month and day to the registered listener, if
	 * there is one.
	 */
	final void notifyDateChanged() {
		if (dateListener != null) {
			dateListener.onDateChanged(this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	private OnTimeChangedListener timeListener;

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		this.timeListener = listener;
	}

	/**
	 * Passes the static selectedTime, which stays null until TimeChangeListener has set it.
	 */
	final void notifyTimeChanged() {
		if (timeListener != null) {
			timeListener.onTimeChanged(this, selectedTime);
		}
	}

	public static interface OnDateChangedListener {
		public void onDateChanged(DateTimePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}

	public static interface OnTimeChangedListener {
		public void onTimeChanged(DateTimePicker view, String selectedTime);
	}
}
