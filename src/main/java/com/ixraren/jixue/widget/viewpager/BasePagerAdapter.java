package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a list of image paths that the owner may shrink: refresh() rebuilds every page, and
 * getCurrentPosition() is the page on screen.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final ArrayList<String> imageUrls;
	private int currentPosition;

	public BasePagerAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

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

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
