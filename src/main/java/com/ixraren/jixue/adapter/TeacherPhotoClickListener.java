/*
 * Opens GalleryActivity on the owning adapter's teacher photo, passed as a one-item "image_url"
 * list with "cur_Index" 0; it reads owner.teacher when clicked, not when created.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.GalleryActivity;

import java.util.ArrayList;

class TeacherPhotoClickListener implements View.OnClickListener {

	final TeacherDetailAdapter owner;
	
	TeacherPhotoClickListener(TeacherDetailAdapter owner) { this.owner = owner; }
	
	@Override
	public void onClick(View v) {
		
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(owner.teacher.photo);
		
		Intent intent = new Intent(owner.context, GalleryActivity.class);
		intent.putExtra("cur_Index", 0);
		intent.putStringArrayListExtra("image_url", urls);
		owner.context.startActivity(intent);
		
	}

}
