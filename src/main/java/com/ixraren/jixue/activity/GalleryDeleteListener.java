/*
 * Removes the current gallery image, recording its URL in editedUrls; the gallery closes when no
 * image is left, otherwise the adapter refreshes.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class GalleryDeleteListener implements View.OnClickListener {

	final GalleryActivity galleryActivity;
	
	GalleryDeleteListener(GalleryActivity galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	
	@Override
	public void onClick(View v) {
		// The URL is read before removal, which shifts later items: with three images, deleting
		// index 1 leaves two.
		String url = galleryActivity.imageUrls.get(galleryActivity.adapter.getCurrentPosition());
		galleryActivity.editedUrls.add(url);
		galleryActivity.imageUrls.remove(galleryActivity.adapter.getCurrentPosition());
		if (galleryActivity.imageUrls.size() == 0) {
			galleryActivity.finish();
		} else {
			galleryActivity.adapter.refresh();
		}
	}
}
