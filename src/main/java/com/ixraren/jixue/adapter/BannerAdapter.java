/*
 * Builds one ImageView per image URL when constructed, loading each through ImageLoaderHelper, and
 * gives them to a ViewPager as a repeating sequence. Page positions wrap onto the list by modulo,
 * so the same few views back every page.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.image.ImageLoaderHelper;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Holds one view per URL, in the same order as the list passed in. Its size is the modulus for
	 * every page position.
	 */
	private ArrayList<ImageView> items = new ArrayList<ImageView>();

	public BannerAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		loadImages(images);
	}

	@Override
	public int getCount() {
		// Effectively endless paging: position modulo the image count picks the view. An empty
		// image list reports no pages.
		return items.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			((ViewPager) container).addView(items.get(position % items.size()), 0);
		} catch (Exception e) {

		}
		// For example, with 3 images, position 7 maps to index 1.
		return items.get(position % items.size());
	}

	private void loadImages(ArrayList<String> images) {
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(context);
			// Width fills the parent and the height is a fixed 300 pixels.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
			ImageLoaderHelper.getInstance().displayImage(images.get(i), imageView);
			items.add(imageView);
		}
	}

}
