/*
 * Serves a ViewPager exactly three pages, each a pull-to-refresh list backed by its own
 * IssueAdapter over one of the three lists passed in. Page views are built the first time a page
 * is needed and then stay cached in pageViews, so later visits reattach the same list. refreshPage
 * ends the pull animation and notifies that page's adapter. A tap on any row opens a detail
 * activity chosen by the student flag, passing the tapped Detail and starting it for a result.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.Models.Detail;

import java.util.ArrayList;

public class IssuePagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
	private IssueAdapter firstAdapter;
	private IssueAdapter secondAdapter;
	private IssueAdapter thirdAdapter;
	/**
	 * The array length fixes the page count at 3, and each index equals a page position.
	 */
	private View[] pageViews = new View[] { null, null, null };
	private Context context;
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
	private ViewPager pager;
	private static final int REQUEST_DETAIL = 100;
	private Intent detailIntent;
	private Class<?> detailClass;

	public IssuePagerAdapter(Context context, ViewPager pager, PullToRefreshBase.OnRefreshListener2<ListView> listener,
			ArrayList<Detail> fList, ArrayList<Detail> sList, ArrayList<Detail> tList) {
		this.context = context;
		this.pager = pager;
		refreshListener = listener;
		firstAdapter = new IssueAdapter(context, fList);
		secondAdapter = new IssueAdapter(context, sList);
		thirdAdapter = new IssueAdapter(context, tList);
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. The cached entry stays so instantiateItem can add the same list
		// back.
		container.removeView(pageViews[position]);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A list is built only on the first request for a page. Later requests reuse the cached
		// view.
		if (pageViews[position] == null) {
			// Mode.BOTH allows pulling from both ends. The single shared OnRefreshListener2
			// receives both the pull-down and the pull-up callbacks for every page.
			PullToRefreshListView pullListView = new PullToRefreshListView(context, PullToRefreshBase.Mode.BOTH);
			((ListView) pullListView.getRefreshableView()).setCacheColorHint(0);
			((ListView) pullListView.getRefreshableView()).setSelector(new ColorDrawable(0));
			((ListView) pullListView.getRefreshableView()).setDivider(null);
			pullListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pullListView.setOnRefreshListener(refreshListener);
			// One listener serves all three lists. onItemClick reads the item from the clicked
			// list's own adapter, so it needs no page index.
			pullListView.setOnItemClickListener(this);
			switch (position) {
			case 0:
				pullListView.setAdapter(firstAdapter);
				break;
			case 1:
				pullListView.setAdapter(secondAdapter);
				break;
			case 2:
				pullListView.setAdapter(thirdAdapter);
				break;
			}
			pageViews[position] = pullListView;
		}
		container.addView(pageViews[position]);
		return pageViews[position];
	}

	// 刷新变更的UI
	public void refreshCurrentPage() {
		// With no pager there is no current page to refresh, so nothing happens.
		if (pager != null) {
			int position = pager.getCurrentItem();
			refreshPage(position);
		}
	}

	// 刷新指定页
	public void refreshPage(int position) {
		((PullToRefreshListView) pageViews[position]).onRefreshComplete();
		// Precondition: the page at this position has been instantiated. Otherwise
		// pageViews[position] is null and the cast call above throws.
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

	public IssueAdapter getFirstAdapter() {
		return firstAdapter;
	}

	public IssueAdapter getSecondAdapter() {
		return secondAdapter;
	}

	public IssueAdapter getThirdAdapter() {
		return thirdAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading through parent.getAdapter() picks the adapter of whichever page was tapped.
		Detail item = (Detail) parent.getAdapter().getItem(position);
		// 学生端与老师端使用不同的详情页
		if (TupoApplication.isStudent) {
			try {
				// The activity is looked up by name at run time, so this code has no compile-time
				// reference to it. If the lookup fails, detailClass keeps whatever value it
				// already had.
				detailClass = Class.forName("com.ixraren.jixue.student.activity.IssueDetailActivity");
			} catch (ClassNotFoundException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				detailClass = Class.forName("com.ixraren.jixue.teacher.activity.IssueDetailActivity");
			} catch (ClassNotFoundException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
		// The context must be an Activity for the startActivityForResult cast below, and the
		// result returns to it with request code 100.
		detailIntent = new Intent(context, detailClass);
		Bundle bundle = new Bundle();
		// The tapped Detail travels as a Serializable under the key "issue_detail".
		bundle.putSerializable("issue_detail", item);
		detailIntent.putExtras(bundle);
		((Activity) context).startActivityForResult(detailIntent, REQUEST_DETAIL);
	}

}
