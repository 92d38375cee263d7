package com.ixraren.jixue.widget.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.jixue.widget.self.ZoomableImageItem;

import java.util.ArrayList;

/**
 * One zoomable image page per path; clickListener gets the page clicks.
 */
public class ImagePagerAdapter extends BasePagerAdapter {

	private final View.OnClickListener clickListener;

	public ImagePagerAdapter(Context context, ArrayList<String> imageUrls,
			View.OnClickListener clickListener) {
		super(context, imageUrls);
		this.clickListener = clickListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomableImageItem page = new ZoomableImageItem(context, imageUrls.get(position));
		page.setClickListener(position, clickListener);
		onPageCreated(page);
		container.addView(page);
		return page;
	}

	void onPageCreated(ZoomableImageItem page) {
	}
}
