/*
 * Shows the student's lessons on three pager pages: all (status 0), ongoing (status 1) and
 * finished (status 2). Each page has its own list, shared with CoursePagerAdapter. loadLessons
 * sends a paged POST of 10 items, using the start time of the first or last held lesson as a
 * cursor. Responses are appended to the list chosen by request id, re-sorted, and the current page
 * is redrawn; errors also trigger a redraw. Selecting a page restyles the tab buttons and issues a
 * refresh for that page.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.CoursePagerAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class TabHostCourseActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	private TextView tabLeft, tabCenter, tabRight;
	ViewPager pager;
	private CoursePagerAdapter pagerAdapter;
	/**
	 * Owned here and read by the pager adapter. Results are appended, never replaced, so refreshes
	 * add to what is already held.
	 */
	private ArrayList<Models.UserInfo2> allLessons, ongoingLessons,
			finishedLessons;
	/**
	 * Serve both as loadLessons modes and as request ids, so onResult can route each response back
	 * to its list.
	 */
	private static final int ALL_REFRESH = 0, ALL_MORE = 1, ONGOING_REFRESH = 2,
			ONGOING_MORE = 3, FINISHED_REFRESH = 4, FINISHED_MORE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_tab_host_cource);
		
		((TextView)findViewById(R.id.home_left)).setText(R.string.tab_cource);
		findViewById(R.id.home).setOnClickListener(this);
		initViews();
		// The first page is not reported through onPageSelected, so it is loaded here.
		loadLessons(ALL_REFRESH);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 绑定控件
	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		allLessons = new ArrayList<Models.UserInfo2>();
		ongoingLessons = new ArrayList<Models.UserInfo2>();
		finishedLessons = new ArrayList<Models.UserInfo2>();
		pagerAdapter = new CoursePagerAdapter(this, pager,
				pullRefreshListener, allLessons, ongoingLessons,
				finishedLessons);
		pager.setAdapter(pagerAdapter);
		tabLeft = (TextView) findViewById(R.id.bt_pager_left);
		tabLeft.setOnClickListener(this);
		tabLeft.setText("全部课程");
		tabCenter = (TextView) findViewById(R.id.bt_pager_center);
		tabCenter.setOnClickListener(this);
		tabCenter.setText("未完成");
		tabRight = (TextView) findViewById(R.id.bt_pager_right);
		tabRight.setOnClickListener(this);
		tabRight.setText("已完成");

	}

	/**
	 * Field initialiser, so it is already set when initViews passes it to the adapter.
	 */
	private PullToRefreshBase.OnRefreshListener2 pullRefreshListener = new CourseRefreshListener(this);

	@Override
	public void onResult(ApiResponse resp) {
		super.onResult(resp);
		if (resp.result.resultCode == Result.CODE_OK) {
			try {
				ArrayList<Models.UserInfo2> lessons = ResponseParser
						.parseLessonList(resp.result.resultString);
				// Refresh and more responses for one status feed the same list.
				switch (resp.id) {
				case ALL_MORE:
				case ALL_REFRESH:
					allLessons.addAll(lessons);
					// Sorting after each append keeps one order, which loadLessons relies on when
					// it takes the first and last items as cursors.
					sortLessons(allLessons);
					break;
				case ONGOING_REFRESH:
				case ONGOING_MORE:
					ongoingLessons.addAll(lessons);
					sortLessons(ongoingLessons);
					break;
				case FINISHED_REFRESH:
				case FINISHED_MORE:
					finishedLessons.addAll(lessons);
					sortLessons(finishedLessons);
					break;
				}
			} catch (Exception ex) {
				if (TupoApplication.debug)
					ex.printStackTrace();
			}
		}
		pagerAdapter.refreshCurrentPage();
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		pagerAdapter.refreshCurrentPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pager_left:
			// setCurrentItem fires onPageSelected, which restyles the tabs and reloads.
			pager.setCurrentItem(0);
			break;
		case R.id.bt_pager_center:
			pager.setCurrentItem(1);
			break;
		case R.id.bt_pager_right:
			pager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			showAllTab();
			break;
		case 1:
			showOngoingTab();
			break;
		case 2:
			showFinishedTab();
			break;
		}
	}

	/**
	 * Refresh sends greater "1" with the first item's startTime; more sends greater "0" with the
	 * last item's. An empty list sends time "0". For example, ONGOING_MORE with three held lessons
	 * sends greater 0, the third lesson's startTime, limit 10 and status 1.
	 */
	final void loadLessons(int what) {
		String greater = null, time = "0", status = null;
		switch (what) {
		case ALL_REFRESH:
			greater = "1";
			status = "0";
			if (allLessons.size() > 0)
				time = allLessons.get(0).startTime;
			break;
		case ALL_MORE:
			greater = "0";
			status = "0";
			if (allLessons.size() > 0)
				time = allLessons.get(allLessons.size() - 1).startTime;
			break;
		case ONGOING_REFRESH:
			greater = "1";
			status = "1";
			if (ongoingLessons.size() > 0)
				time = ongoingLessons.get(0).startTime;
			break;
		case ONGOING_MORE:
			greater = "0";
			status = "1";
			if (ongoingLessons.size() > 0)
				time = ongoingLessons.get(ongoingLessons.size() - 1).startTime;
			break;
		case FINISHED_REFRESH:
			greater = "1";
			status = "2";
			if (finishedLessons.size() > 0)
				time = finishedLessons.get(0).startTime;
			break;
		case FINISHED_MORE:
			greater = "0";
			status = "2";
			if (finishedLessons.size() > 0)
				time = finishedLessons.get(finishedLessons.size() - 1).startTime;
			break;
		}

		// Request id equals the mode, which onResult uses to pick the target list.
		RequestTask rqtask = new RequestTask(what,
				"http://www.study-app.example/api/v1.1/student/lesson?action=list", RequestTask.MODE_POST, this);
		rqtask.execute("greater", greater, "starttime", time, "limit",
				"10", "status", status);

	}

	/**
	 * Each show method highlights its own tab, makes the other two transparent with blue text, and
	 * refreshes its list.
	 */
	private void showAllTab() {
		tabLeft.setBackgroundResource(R.drawable.pager_bt_left_back);
		tabLeft.setTextColor(Color.WHITE);
		tabCenter.setBackgroundColor(Color.TRANSPARENT);
		tabCenter.setTextColor(getResources().getColor(R.color.activity_blue));
		tabRight.setBackgroundColor(Color.TRANSPARENT);
		tabRight.setTextColor(getResources().getColor(R.color.activity_blue));
		loadLessons(ALL_REFRESH);
	}

	private void showOngoingTab() {
		tabCenter.setBackgroundResource(R.drawable.pager_bt_center_back);
		tabCenter.setTextColor(Color.WHITE);
		tabLeft.setBackgroundColor(Color.TRANSPARENT);
		tabLeft.setTextColor(getResources().getColor(R.color.activity_blue));
		tabRight.setBackgroundColor(Color.TRANSPARENT);
		tabRight.setTextColor(getResources().getColor(R.color.activity_blue));
		loadLessons(ONGOING_REFRESH);
	}

	private void showFinishedTab() {
		tabRight.setBackgroundResource(R.drawable.pager_bt_right_back);
		tabRight.setTextColor(Color.WHITE);
		tabLeft.setBackgroundColor(Color.TRANSPARENT);
		tabLeft.setTextColor(getResources().getColor(R.color.activity_blue));
		tabCenter.setBackgroundColor(Color.TRANSPARENT);
		tabCenter.setTextColor(getResources().getColor(R.color.activity_blue));
		loadLessons(FINISHED_REFRESH);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CourseDetailActivity.class);
		// The clicked lesson comes from the list's adapter and is passed on as a serializable
		// extra.
		intent.putExtra("course_detail", (Models.UserInfo2) parent.getAdapter().getItem(position));
		startActivity(intent);

	}

	/**
	 * Sorts in place, so the adapter sees the new order without a new list.
	 */
	private void sortLessons(ArrayList<Models.UserInfo2> lessons) {
		Collections.sort(lessons, new ReverseXComparator(this));
	}
}
