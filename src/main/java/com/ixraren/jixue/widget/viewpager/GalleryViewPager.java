package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the full screen image gallery.
 */
public class GalleryViewPager extends ViewPager {

	/**
	 * Asks the gallery for its page menu; pages call it on a long press.
	 */
	public interface PageChangeListener {
		void onPageChanged();
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
