/*
 * Splits the emotions in EmotionHelper.emotionResIds into ViewPager pages of PAGE_SIZE emotions,
 * each page a seven-column GridView backed by an EmotionGridAdapter. instantiatePage builds a page
 * lazily and keeps it in the pages array. destroyItem only detaches a page from the container, so
 * scrolling back reattaches the same GridView. All grids share the click listener passed to the
 * constructor, which receives positions local to one page.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixraren.jixue.util.EmotionHelper;

/**
 * 表情分页适配器
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private View[] pages;
    /**
     * Emotions per page; each grid gets one extra cell for the back button.
     */
    private static int PAGE_SIZE = 20;

    public EmotionPagerAdapter(Context context, AdapterView.OnItemClickListener clickListener) {
        this.context = context;
        this.itemClickListener = clickListener;
        // Ceiling division: 45 emotions give 2 full pages plus 1 page for the remaining 5, so 3
        // pages.
        int pageCount = EmotionHelper.emotionResIds.length / PAGE_SIZE;
        if (EmotionHelper.emotionResIds.length % PAGE_SIZE > 0) {
            pageCount += 1;
        }
        pages = new View[pageCount];
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiatePage(container, position);
    }

    public View instantiatePage(ViewGroup container, int position) {
        if (pages[position] == null) {
            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(7);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setOnItemClickListener(itemClickListener);
            int firstIndex = position * PAGE_SIZE;
            // Clamped to the last emotion; for page 2 with 45 emotions it goes from 59 to 44.
            int lastIndex = firstIndex + PAGE_SIZE - 1;
            if (lastIndex >= EmotionHelper.emotionResIds.length) {
                lastIndex = EmotionHelper.emotionResIds.length - 1;
            }
            // Every grid gets PAGE_SIZE + 1 = 21 cells, so the back button stays in the last cell
            // even on a short final page, whose missing emotions become empty cells.
            gridView.setAdapter(new EmotionGridAdapter(context, firstIndex, lastIndex, PAGE_SIZE + 1));
            pages[position] = gridView;
        }
        // Attaches the cached view each time, which relies on destroyItem having removed it from
        // the container first.
        container.addView(pages[position]);
        return pages[position];
    }
}
