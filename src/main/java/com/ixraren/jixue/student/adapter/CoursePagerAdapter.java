/*
 * Supplies a view pager with three pull-to-refresh course lists, each backed by its own
 * MyCourseAdapter over one of the three lists passed in. Each page's list view is built on first
 * use and cached in pageViews, so later instantiations re-add the same view together with its
 * adapter. The caller's single refresh listener handles pulls on all three lists. Once new data is
 * in, the caller calls refreshCurrentPage to end the pull and redraw. Tapping a row on any page
 * opens the course detail screen for that row's item.
 */
package com.ixraren.jixue.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.json.Models.UserInfo2;
import com.ixraren.jixue.student.activity.CourseDetailActivity;

import java.util.ArrayList;

public class CoursePagerAdapter extends PagerAdapter implements OnItemClickListener {

	private Context context;

	private ViewPager viewPager;

	private MyCourseAdapter firstAdapter;
	private MyCourseAdapter secondAdapter;
	private MyCourseAdapter thirdAdapter;

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

	/**
	 * One slot per page; getCount reads this array's length, so the pager always has exactly three
	 * pages.
	 */
	private View[] pageViews = new View[] { null, null, null };

	public CoursePagerAdapter(Context context, ViewPager viewPager, PullToRefreshBase.OnRefreshListener2<ListView> listener,
			ArrayList<UserInfo2> firstList, ArrayList<UserInfo2> secondList, ArrayList<UserInfo2> thirdList) {
		this.context = context;
		this.viewPager = viewPager;
		this.refreshListener = listener;

		this.firstAdapter = new MyCourseAdapter(context, firstList);

		this.secondAdapter = new MyCourseAdapter(context, secondList);

		this.thirdAdapter = new MyCourseAdapter(context, thirdList);
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; the cached entry stays so instantiateItem can add
		// the same view back later.
		container.removeView(pageViews[position]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so plain identity is the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews[position];
		if (view == null) {
			PullToRefreshListView list = new PullToRefreshListView(context, Mode.BOTH);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			list.setLayoutParams(lp);
			// The one listener is shared by all three pages, so it has to find out by itself which
			// list was pulled.
			list.setOnRefreshListener(refreshListener);

			list.setOnItemClickListener(this);

			// Positions outside 0 to 2 never come here, because the pager asks only for positions
			// below getCount.
			switch (position) {
			case 0:
				list.setAdapter(firstAdapter);
				break;
			case 1:
				list.setAdapter(secondAdapter);
				break;
			case 2:
				list.setAdapter(thirdAdapter);
				break;
			}
			view = list;
			pageViews[position] = view;
		}
		container.addView(view);
		return view;
	}
	
	/**
	 * A reply can arrive before the pager's first layout has built the current page; then only
	 * its list data is refreshed.
	 */
	public void refreshCurrentPage() {
		int position = viewPager.getCurrentItem();
		if (pageViews[position] != null)
			((PullToRefreshListView)pageViews[position]).onRefreshComplete();
		
		// The data refresh runs whether or not the page view exists yet, so the adapter's rows are
		// current when the page is first built.
		switch (position) {
		case 0:
			firstAdapter.notifyDataSetChanged();
			break;
		case 1:
			secondAdapter.notifyDataSetChanged();
			break;
		case 2:
			thirdAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter of the list that was clicked, so one listener serves all
		// three pages without knowing which page was tapped.
		UserInfo2 info = (UserInfo2) parent.getAdapter().getItem(position);
		Intent intent = new Intent(context, CourseDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole course entry is passed as a Serializable extra under the key course_detail.
		bundle.putSerializable("course_detail", info);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
