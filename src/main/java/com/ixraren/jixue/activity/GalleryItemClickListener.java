/*
 * Opens the full-screen gallery for a tapped attachment image, passing the tapped position as
 * "cur_Index" and the adapter's image paths as "image_url".
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.AttachmentAdapter;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final AttachmentActivity owner;

	GalleryItemClickListener(AttachmentActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(owner, GalleryActivity.class);
		intent.putExtra("cur_Index", pos);
		// Assumes the list's adapter is an AttachmentAdapter; any other adapter fails this cast.
		intent.putStringArrayListExtra("image_url", ((AttachmentAdapter) parent.getAdapter()).getImagePaths());
		owner.startActivity(intent);
	}

}
