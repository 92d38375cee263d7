package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;

/**
 * A TextView in the app's own typeface, when one is loaded.
 */
public class CommonTextView extends TextView {

	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (TupoApplication.typeface != null) {
			setTypeface(TupoApplication.typeface);
		}
	}
}
