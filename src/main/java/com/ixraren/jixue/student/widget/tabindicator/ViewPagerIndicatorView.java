/*
 * Stacks a TabIndicator above a FrameLayout that holds a ViewPager laid over a
 * PullToRefreshListView. The pager starts hidden, so the list shows until onVisibilityChanged or
 * the caller changes that. Tabs and pages stay in step both ways: a tab click scrolls the pager,
 * and a page swipe moves the indicator. setupLayout must be called to supply the tab titles and
 * page views before the pager has any content.
 */
package com.ixraren.jixue.student.widget.tabindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  顶部为标签指示器，下方为叠放在下拉刷新列表之上的 ViewPager。<br>
 *  @see TabIndicator
 *  @see android.support.v4.view.ViewPager
 */
public class ViewPagerIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener, TabIndicator.OnIndicateChangeListener {

	private TabIndicator indicator;

	private ViewPager pager;

	private PullToRefreshListView listView;

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagerIndicatorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		
		indicator = new TabIndicator(getContext());
		pager = new ViewPager(getContext());
		listView = new PullToRefreshListView(getContext());
		
		LayoutParams indLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(indicator, indLp);
		
		FrameLayout container = new FrameLayout(getContext());
        LayoutParams lpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(listView, lpParams);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager is added after the list, so it is drawn on top of it within the frame.
        container.addView(pager, params);
        
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
		indicator.setOnIndicateChangeListener(this);
		pager.setOnPageChangeListener(this);
		// Hidden at first so the list underneath is what the user sees.
		pager.setVisibility(View.INVISIBLE);
	}
	
	public PullToRefreshListView getListView() {
		return listView;
	}
	
	public void setupLayout(Map<String, View> tabsInfo) {
		// A null or empty map is rejected with NullPointerException, because the indicator and
		// adapter need at least one tab.
		if (tabsInfo == null || tabsInfo.size() == 0) {
			throw new NullPointerException();
		}
		List<String> titles = new ArrayList<String>();
		List<View> views = new ArrayList<View>();
		// Titles and views are filled in the same pass, so tab i always matches page i; their
		// order is the map's own iteration order.
		for (Map.Entry<String, View> entry : tabsInfo.entrySet()) {
			titles.add(entry.getKey());
			views.add(entry.getValue());
		}
		indicator.setupLayout(titles);
        pager.setAdapter(new ViewListAdapter(views));
    }
	
	@Override
	public void onTabSelected(int position) {
		pager.setCurrentItem(position, true);
	}

	/**
	 * At the top, the pager is shown if hidden. Otherwise it is toggled: a visible pager is
	 * hidden, a hidden one is shown, and a second call with false shows it again.
	 */
	@Override
	public void onVisibilityChanged(boolean isAtTop) {
		if (isAtTop) {
			if (pager.getVisibility() == INVISIBLE) {
				pager.setVisibility(VISIBLE);
			}
		} else {
			if (pager.getVisibility() == VISIBLE) {
				pager.setVisibility(INVISIBLE);
			} else {
				pager.setVisibility(VISIBLE);
			}
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentTab(position, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Returns true only when this call actually hid the pager, so the caller can tell whether
	 * anything changed.
	 */
	public boolean hidePagerIfVisible() {
		boolean isVisible = false;
		if (pager.getVisibility() == VISIBLE) {
			pager.setVisibility(INVISIBLE);
			isVisible = true;
		}
		return isVisible;
	}
	
	/**
	 * Each page object is the page View itself, so instantiateItem adds views.get(position) to the
	 * pager and returns it as the key, and destroyItem removes that same view.
	 */
	private class ViewListAdapter extends PagerAdapter {
		
		/**
		 * Replaced by the caller's list in the constructor; the list is held, not copied.
		 */
		private List<View> views = new ArrayList<View>();

		public ViewListAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() { return views.size(); }
		
		/**
		 * Identity comparison works because instantiateItem returns the view itself as the key.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
		    ((ViewPager)container).removeView(views.get(position));
		}
		
		@Override public Object instantiateItem(View container, int position) {
		    ((ViewPager)container).addView(views.get(position));
		    return views.get(position);
		}
	}

}
