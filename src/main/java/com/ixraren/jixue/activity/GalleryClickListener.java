/*
 * Tapping the gallery shows the action sheet unless the owner's menuShowing flag says it is
 * already open.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {

	final GalleryActivity galleryActivity;

	GalleryClickListener(GalleryActivity galleryActivity) {
		this.galleryActivity = galleryActivity;
	}

	@Override
	public void onClick(View v) {
		if (!galleryActivity.menuShowing) {
			galleryActivity.showActionSheet();
		}
	}

}
