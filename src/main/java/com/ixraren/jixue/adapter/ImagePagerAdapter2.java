/*
 * Pages through a list of image paths in a ViewPager, one ZoomableImageItem per path. Each page
 * gets the optional long-press listener and, when enableClick is set, the click listener together
 * with its position. Pages are created lazily and cached in an array sized to the path list.
 * notifyDataSetChanged drops that cache and getItemPosition answers POSITION_NONE, so after the
 * path list changes every page is rebuilt from the current paths.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.jixue.widget.self.ZoomableImageItem;
import com.ixraren.jixue.widget.self.ZoomableImageView;
import com.ixraren.jixue.widget.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter2 extends BasePagerAdapter {

    private Context context;
    private ArrayList<String> imagePaths;
    private ZoomableImageItem[] pages;
    private View.OnClickListener clickListener;
    private ZoomableImageView.LongPressListener longPressListener;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePage(container, position);
    }

    private boolean enableClick;

    public ImagePagerAdapter2(Context context, ArrayList<String> imagePaths, boolean enableClick, View.OnClickListener clickListener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.enableClick = enableClick;
        this.clickListener = clickListener;
        // The cache must match the path count; changing imagePaths without calling
        // notifyDataSetChanged leaves it out of step with getCount.
        this.pages = new ZoomableImageItem[imagePaths.size()];
    }

    public ImagePagerAdapter2(Context context, ArrayList<String> imagePaths, boolean enableClick, View.OnClickListener clickListener, ZoomableImageView.LongPressListener listener) {
        this(context, imagePaths, enableClick, clickListener);
        // With the four-argument constructor longPressListener stays null and is still passed to
        // each page.
        longPressListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reallocating before the base class notifies means the pager's following instantiateItem
        // calls build new pages for the current paths.
        this.pages = new ZoomableImageItem[imagePaths.size()];
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each data change
        // instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page itself is removed: after notifyDataSetChanged, pages no longer holds it.
        container.removeView((View) object);
    }

    public View instantiatePage(ViewGroup container, int position) {
        if (pages[position] == null) {
            pages[position] = new ZoomableImageItem(context, imagePaths.get(position));
            pages[position].setLongPress(longPressListener);
            if (enableClick) {
                pages[position].setClickListener(position, clickListener);
            }
        }
        container.addView(pages[position]);
        return pages[position];
    }

}
