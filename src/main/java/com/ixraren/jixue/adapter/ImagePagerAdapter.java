/*
 * Feeds a ViewPager with two pages, each a placeholder ImageView showing the launcher icon. A page
 * is created on its first instantiateItem, kept in views, and re-added to the container on later
 * calls; destroyItem only detaches it, so the same view object comes back each time.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.AppResources;

public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private View[] views = new View[2];
	
	public ImagePagerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() { return views.length; }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return getOrCreateView(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int index = position % views.length;
		container.removeView(views[index]);
	}

	public View getOrCreateView(ViewGroup container, int position) {
		// Position is 0 or 1 here, the range getCount allows.
		if (views[position] == null) {
			ImageView imageView = new ImageView(this.context);
			imageView.setImageResource(AppResources.DrawableRes.ic_launcher);
			views[position] = imageView;
		}
		
		container.addView(views[position]);
		return views[position];
	}
	
}
