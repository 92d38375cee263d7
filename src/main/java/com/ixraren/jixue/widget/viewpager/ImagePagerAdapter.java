package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.View;

import com.ixraren.jixue.adapter.ImagePagerAdapter2;

import java.util.ArrayList;

/**
 * One zoomable image page per path; clickListener gets the page clicks.
 */
public class ImagePagerAdapter extends ImagePagerAdapter2 {

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls,
			View.OnClickListener clickListener) {
		super(context, imageUrls, true, clickListener);
	}
}
