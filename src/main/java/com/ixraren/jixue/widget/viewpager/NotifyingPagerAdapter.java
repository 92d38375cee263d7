package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.View;

import com.ixraren.jixue.widget.self.ZoomableImageItem;
import com.ixraren.jixue.widget.self.ZoomableImageView;

import java.util.ArrayList;

/**
 * Like ImagePagerAdapter, and a long press on any page notifies pageListener.
 */
public class NotifyingPagerAdapter extends ImagePagerAdapter {

	private final GalleryViewPager.PageChangeListener pageListener;

	public NotifyingPagerAdapter(Context context, ArrayList<String> imageUrls,
			View.OnClickListener clickListener, GalleryViewPager.PageChangeListener pageListener) {
		super(context, imageUrls, clickListener);
		this.pageListener = pageListener;
	}

	@Override
	void onPageCreated(ZoomableImageItem page) {
		page.setLongPress(new ZoomableImageView.LongPressListener() {
			@Override
			public void onLongPress2() {
				pageListener.onPageChanged();
			}
		});
	}
}
