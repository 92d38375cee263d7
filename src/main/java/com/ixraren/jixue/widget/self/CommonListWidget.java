package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.util.CommonUtil;

/**
 * One row of a settings style list: icon, title, an optional value text, the new version mark
 * (R.id.new_version, hidden until asked for) and an optional arrow.
 */
public class CommonListWidget extends LinearLayout {

	/**
	 * Where the row sits in its group, which decides its dividers: the first row has a line on
	 * top and an inset one below, middle rows only the inset one, the last row a full line below.
	 * A single row has full lines on both sides.
	 */
	private static final int POSITION_TOP = 0;
	private static final int POSITION_SINGLE = 1;
	private static final int POSITION_MIDDLE = 2;
	private static final int POSITION_BOTTOM = 3;

	private ImageView iconView;
	private TextView titleView;
	private TextView textView;
	private ImageView arrowView;
	private int position = POSITION_SINGLE;
	private final Paint linePaint = new Paint();

	public CommonListWidget(Context context) {
		this(context, null);
	}

	public CommonListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(CommonUtil.dpToPx(48));
		int pad = CommonUtil.dpToPx(12);
		setPadding(pad, 0, pad, 0);
		setBackgroundColor(getResources().getColor(R.color.white));
		setWillNotDraw(false);
		linePaint.setColor(getResources().getColor(R.color.expandlist_divider));

		iconView = new ImageView(context);
		int iconSize = CommonUtil.dpToPx(24);
		addView(iconView, new LayoutParams(iconSize, iconSize));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(getResources().getColor(R.color.text_black));
		titleView.setPadding(pad, 0, pad, 0);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(getResources().getColor(R.color.text_dark_gray));
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ImageView newVersionView = new ImageView(context);
		newVersionView.setId(R.id.new_version);
		newVersionView.setImageResource(R.drawable.icon_jingyu_small);
		newVersionView.setVisibility(View.GONE);
		addView(newVersionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.expandablelistview_arrow_normal);
		addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void initItem(int iconRes, int titleRes, boolean showArrow) {
		initItem(iconRes, titleRes, showArrow, POSITION_SINGLE);
	}

	public void initItem(int iconRes, int titleRes, boolean showArrow, int position) {
		iconView.setImageResource(iconRes);
		titleView.setText(titleRes);
		arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		this.position = position;
		invalidate();
	}

	/**
	 * The value text on the right.
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * Colour of the value text, as a colour resource id.
	 */
	public void setTextColor(int colorRes) {
		textView.setTextColor(getResources().getColor(colorRes));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (position == POSITION_TOP || position == POSITION_SINGLE) {
			canvas.drawRect(0, 0, w, 1, linePaint);
		}
		if (position == POSITION_BOTTOM || position == POSITION_SINGLE) {
			canvas.drawRect(0, h - 1, w, h, linePaint);
		} else {
			canvas.drawRect(getPaddingLeft(), h - 1, w, h, linePaint);
		}
	}
}
