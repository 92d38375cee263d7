/*
 * Each page change shows the gallery's action sheet unless the owner's menuShowing flag reports it
 * is already open.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.widget.viewpager.GalleryViewPager;

class GalleryPageListener implements GalleryViewPager.PageChangeListener {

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
