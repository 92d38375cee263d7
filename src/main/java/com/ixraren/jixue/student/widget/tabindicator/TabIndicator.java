/*
 * Shows a row of equal-width tab titles over a 2dp line and reports tab choices to one listener.
 * setupLayout rebuilds the titles and silently selects tab 0. onClick reports
 * onVisibilityChanged(false) for the current tab, or selects the new tab and reports
 * onTabSelected, then onVisibilityChanged(true). Each selection recolours the titles and messages
 * the handler, and updateIndicator sizes the line to the current tab and shifts it under that tab.
 */
package com.ixraren.jixue.student.widget.tabindicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.student.R;

import java.util.List;

/**
 * 一排标签标题，当前标签下方有一条指示线。
 * 点击其他标签时选中它并显示页面；点击当前标签时切换页面的显示。
 */
public class TabIndicator extends LinearLayout implements View.OnClickListener {

	public interface OnIndicateChangeListener {
		void onTabSelected(int position);

		void onVisibilityChanged(boolean isAtTop);
	}

	private LinearLayout tabs;

	private View line;

	private int currentTab;

	private OnIndicateChangeListener listener;

	private IndicatorHandler handler = new IndicatorHandler(this);

	public TabIndicator(Context context) {
		super(context);
		setOrientation(VERTICAL);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		line = new View(context);
		line.setBackgroundColor(getResources().getColor(R.color.activity_blue));
		// Starts zero wide, and updateIndicator sets its width; it is 2dp tall, so 4px at density
		// 2.
		addView(line, new LayoutParams(0, (int) (2 * getResources().getDisplayMetrics().density)));
	}

	public void setupLayout(List<String> titles) {
		tabs.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setCurrentTab(0, false);
	}

	public void setOnIndicateChangeListener(OnIndicateChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentTab(int position, boolean notify) {
		currentTab = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.activity_blue : R.color.activity_gray));
		}
		if (notify && listener != null) {
			listener.onTabSelected(position);
		}
		// Sent even when notify is false, so setupLayout's silent selection of tab 0 still posts
		// to the handler.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 把指示线移到当前标签下
	 */
	void updateIndicator() {
		View tab = tabs.getChildAt(currentTab);
		// Null when there are no tabs or currentTab has no child, and then the line stays where it
		// is.
		if (tab != null) {
			LayoutParams lp = (LayoutParams) line.getLayoutParams();
			lp.width = tab.getWidth();
			line.setLayoutParams(lp);
			line.setTranslationX(tab.getLeft());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only when this view's bounds changed, such as the first layout, which is when the tabs
		// get their widths.
		if (changed) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position == currentTab) {
			if (listener != null) {
				listener.onVisibilityChanged(false);
			}
		} else {
			setCurrentTab(position, true);
			if (listener != null) {
				listener.onVisibilityChanged(true);
			}
		}
	}
}
