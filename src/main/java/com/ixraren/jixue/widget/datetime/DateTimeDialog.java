/*
 * Shows a DateTimePicker in an AlertDialog whose custom title displays the chosen date and time.
 * Picker changes arrive through DatePickedListener and TimePickedListener, which update the static
 * calendar and selectedTime and call updateTitle. The positive button passes those same values to
 * OnDateSetListener and OnTimeSetListener. Because that state is static, all dialogs share it and
 * each constructor overwrites it.
 */
package com.ixraren.jixue.widget.datetime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * Shared by every dialog and written by TimePickedListener; it holds either an "HH:00" string
	 * or an interval string such as "08:00-10:00".
	 */
	public static String selectedTime = "";

	/**
	 * Shared date state; DatePickedListener writes the date fields into it, and onClick reports
	 * its millisecond value.
	 */
	public static Calendar calendar = Calendar.getInstance();

	private TextView titleView;

	private Context context;

	private OnDateSetListener dateListener;

	private OnTimeSetListener timeListener;

	private DateTimePicker dateTimePicker;

	public DateTimeDialog(Context context, long date, int wayId) {
		super(context);
		this.context = context;
		titleView = new TextView(context);
		titleView.setBackgroundResource(R.drawable.title_date_datetimepicker);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		dateTimePicker = new DateTimePicker(context, wayId);
		setView(dateTimePicker);
		dateTimePicker.setOnDateChangedListener(new DatePickedListener(this));
		dateTimePicker.setOnTimeChangedListener(new TimePickedListener(this));
		setButton("确定", this);
		setButton2("取消", (DialogInterface.OnClickListener) null);
		// Must be set before selectedTime and the title are computed, since both read it.
		calendar.setTimeInMillis(date);
		// For type 0 the default is the next full hour, wrapped at 24: 14:35 gives "15:00" and
		// 23:10 gives "00:00". Any other type gets a fixed interval.
		if (wayId == 0) {
			selectedTime = StringUtils.padTwoDigits((calendar.get(Calendar.HOUR_OF_DAY) + 1) % 24)
					+ ":00";
		} else {
			selectedTime = "08:00-10:00";		
			}
                 updateTitle(calendar.getTimeInMillis(), selectedTime);

	}
	/**
	 * Re-applies titleView as the custom title each time, after putting the formatted date and the
	 * time text into it.
	 */
	void updateTitle(long date, String time) {
		titleView.setText(formatDate(date) + "  " + time);
		this.setCustomTitle(titleView);
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.dateListener = listener;
	}

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		this.timeListener = listener;
	}

	/**
	 * Only the positive button has this listener, because the negative button's listener is null,
	 * so which is not checked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dateListener != null) {
			
			dateListener.onDateSet(this, calendar.getTimeInMillis());
		}
		if (timeListener != null) {
			timeListener.onTimeSet(this, selectedTime);
		}
	}

	/**
	 * Adds one day before formatting: a value falling on the 5th is shown as the 6th. This matches
	 * the picker, whose default entry is the day after its calendar.
	 */
	public static String formatDate(Long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date+24*3600*1000);
	}

	/**
	 * Returns the sign of the whole-day difference between two "yyyy-MM-dd" strings. For example,
	 * s1 one day after s2 gives 1. If either string fails to parse, diff stays 0 and the result is
	 * 0.
	 */
	public static int compareDates(String s1, String s2) {

		int diff = 0;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			diff = (int) ((sdf1.parse(s1).getTime() - sdf1.parse(s2).getTime())
					/ 3600 / 24 / 1000);
		} catch (ParseException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
		return (diff > 0) ? 1 : ((diff < 0) ? -1 : 0);
	}

	public interface OnDateSetListener {

		void onDateSet(AlertDialog dialog, long date);
	}

	public interface OnTimeSetListener {

		void onTimeSet(AlertDialog dialog, String time);
	}

    /**
     * Takes the hour before any "-" and ":": "08:00-10:00" gives "08", and the leading zero is
     * dropped to give 8. "15:00" gives 15, and "00:00" gives 0.
     */
    public static int parseHour(String time) {
    	String hourString = time.split("-")[0].split(":")[0];
    	//适配去除0
    	if (hourString.startsWith("0")) {
    		return Integer.valueOf(hourString.substring(1, 2));
    	} else {
    		return Integer.valueOf(hourString);
    	}
    }
	

}
