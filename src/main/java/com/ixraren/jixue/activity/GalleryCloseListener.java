/*
 * Closes the gallery screen when clicked, with no result and no cleanup of its own.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class GalleryCloseListener implements View.OnClickListener {

	final GalleryActivity galleryActivity;

	GalleryCloseListener(GalleryActivity galleryActivity) {
		this.galleryActivity = galleryActivity;
	}

	@Override
	public void onClick(View v) {
		galleryActivity.finish();
	}

}
