/*
 * Opens the mine tab's my-questions screen from TupoActivity and checks its three-page pager,
 * where each page is a PullToRefreshListView showing one of IssuePagerAdapter's adapters.
 * Questions are added with Questions.add before the screen opens; the first two pages then fill to
 * ten rows and the third to two. Pulling up loads older rows and pulling down adds newer ones on
 * top. The first row shows a countdown that ticks, and tapping a row starts the detail screen for
 * a result, with the question as an extra.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubbackend.Questions;

@RunWith(RobolectricTestRunner.class)
public class TabHostIssueActivityTest {

	/** The mine tab's "my questions" row, from the app's main screen. */
	public static TabHostIssueActivity openMyQuestions() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tab 4 is the mine tab; its activity comes from the local activity manager.
		main.getTabHost().setCurrentTab(4);
		Activity mine = main.getLocalActivityManager().getCurrentActivity();
		mine.findViewById(R.id.more_issue).performClick();
		return Robolectric.buildActivity(TabHostIssueActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
	}

	/** The pull-to-refresh list of the pager page showing this adapter. */
	public static PullToRefreshListView page(TabHostIssueActivity issues, ListAdapter adapter) {
		ViewPager pager = (ViewPager) issues.findViewById(R.id.pager);
		// The pager's children are the pages it has created so far, matched to the adapter by
		// identity; if none matches, the AssertionError below is thrown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i);
			if (list.getRefreshableView().getAdapter() == adapter) return list;
		}
		throw new AssertionError("page not shown");
	}

	@Test
	public void threePages_loadMore_pullForNewer_countdownTicks_tapOpensDetail() {
		AppTestSupport.login("13800000001", "123456");
		// Ten questions follow, each due one hour ahead, with create times on consecutive days.
		long hour = 3600 * 1000L;
		for (int i = 1; i <= 10; i++)
			Questions.add(201, 101, "503", "数学 几何", "第" + i + "题", 1, System.currentTimeMillis() + hour).createTime =
					String.format("2015-04-%02dT10:00:00.000", i);
		TabHostIssueActivity issues = openMyQuestions();
		IssuePagerAdapter pages = (IssuePagerAdapter) ((ViewPager) issues.findViewById(R.id.pager)).getAdapter();
		// The counts 10, 10 and 2 reflect what the backend holds for this user as well as the ten
		// just added.
		waitFor(() -> pages.getFirstAdapter().getCount() == 10 && pages.getSecondAdapter().getCount() == 10
				&& pages.getThirdAdapter().getCount() == 2);

		PullToRefreshListView all = page(issues, pages.getFirstAdapter());
		// false means pulled up: three older rows arrive, bringing the first page to 13.
		all.setRefreshing(false); // pulled up: the three older ones
		waitFor(() -> pages.getFirstAdapter().getCount() == 13);
		// Added after the first load and due three hours ahead; pulling down puts it first, so the
		// count reaches 14.
		Questions.add(201, 0, "515", "物理 电学", "串联电路的电流怎么算？", 2, System.currentTimeMillis() + 3 * hour);
		all.setRefreshing(true); // pulled down: the new one, on top
		waitFor(() -> pages.getFirstAdapter().getCount() == 14);
		Detail newest = (Detail) pages.getFirstAdapter().getItem(0);
		assertEquals("物理 电学", newest.title);

		ListView list = all.getRefreshableView();
		View row = pages.getFirstAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.countdown_layout).getVisibility());
		// Due in three hours with a little time already gone, so the hours field reads 02.
		assertEquals("02", ((TextView) row.findViewById(R.id.hour_tv)).getText().toString());
		int left = newest.liveSeconds;
		// liveSeconds is noted and then watched until it falls, which shows the countdown is
		// ticking.
		waitFor(() -> newest.liveSeconds < left);

		list.performItemClick(row, 0, 0); // opens the question's detail
		// The detail screen is started for a result, so it is read from the for-result queue.
		Intent detail = shadowOf(issues).getNextStartedActivityForResult().intent;
		assertEquals(newest.questionId, ((Detail) detail.getSerializableExtra("issue_detail")).questionId);
	}
}
