/*
 * Shows a time picker as an AlertDialog with an hour wheel and a minute wheel side by side in a
 * centred LinearLayout. The hour wheel runs from h1 to the larger of h1 and h2 and starts at h1,
 * so h1 = 9 and h2 = 7 give a single-value wheel of 9. The minute wheel always spans 0 to 59 and
 * starts at m1. Only the OK button has a listener; it writes the chosen time into the given
 * TextView.
 */
package com.ixraren.jixue.widget.self;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixraren.jixue.util.StringUtils;

/**
 * Picks a time of day between hour h1:m1 and hour h2 (hour and minute wheels) and writes it as
 * "HH:mm" into the text view on OK.
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private final TextView textView;

	public TimePickerDialog(Context context, int h1, int m1, int h2, TextView textView) {
		super(context);
		this.textView = textView;
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		hourPicker = new NumberPicker(context);
		hourPicker.setMinValue(h1);
		hourPicker.setMaxValue(Math.max(h1, h2));
		hourPicker.setValue(h1);
		minutePicker = new NumberPicker(context);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(m1);
		layout.addView(hourPicker);
		layout.addView(minutePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", this);
		// The cast picks the OnClickListener overload of setButton over the Message one, which a
		// bare null would leave ambiguous; with no listener, Cancel only closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Registered only for BUTTON_POSITIVE, so which needs no check; the two wheel values, each
		// passed through StringUtils.padTwoDigits, are joined with a colon.
		textView.setText(StringUtils.padTwoDigits(hourPicker.getValue()) + ":"
				+ StringUtils.padTwoDigits(minutePicker.getValue()));
	}
}
