package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling page body of the "more" tab.
 */
public class TupoScrollView extends ScrollView {

	public TupoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
