package com.ixraren.jixue.activity;

import com.ixraren.jixue.widget.viewpager.ImageViewPager;

class GalleryPageListener implements ImageViewPager.PageChangeListener {

	final GalleryActivity galleryActivity;

	GalleryPageListener(GalleryActivity galleryActivity) {
		this.galleryActivity = galleryActivity;
	}

	@Override
	public void onPageChanged() {
		if (!galleryActivity.menuShowing) {
			galleryActivity.showActionSheet();
		}
	}

}
