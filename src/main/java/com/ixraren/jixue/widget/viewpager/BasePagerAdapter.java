package com.ixraren.jixue.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pages over a list of image paths that the owner may shrink: refresh() rebuilds every page, and
 * getCurrentPosition() is the page on screen.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	private int currentPosition;

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPosition = position;
	}
}
