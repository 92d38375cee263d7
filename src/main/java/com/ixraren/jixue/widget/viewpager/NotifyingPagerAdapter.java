/*
 * Builds image pages through ImagePagerAdapter2 with the same true flag ImagePagerAdapter passes,
 * and adds a long-press listener that forwards every onLongPress2 to pageListener.onPageChanged.
 */
package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.View;

import com.ixraren.jixue.adapter.ImagePagerAdapter2;
import com.ixraren.jixue.widget.self.ZoomableImageView;

import java.util.ArrayList;

/**
 * Like ImagePagerAdapter, and a long press on any page notifies pageListener.
 */
public class NotifyingPagerAdapter extends ImagePagerAdapter2 {

	/**
	 * pageListener is final so the anonymous listener can capture it; a null one fails only at the
	 * first long press.
	 */
	public NotifyingPagerAdapter(Context context, ArrayList<String> imageUrls,
			View.OnClickListener clickListener, final GalleryViewPager.PageChangeListener pageListener) {
		super(context, imageUrls, true, clickListener, new ZoomableImageView.LongPressListener() {
			@Override
			public void onLongPress2() {
				pageListener.onPageChanged();
			}
		});
	}
}
