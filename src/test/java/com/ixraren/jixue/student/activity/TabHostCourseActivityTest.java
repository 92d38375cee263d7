/*
 * Tests the courses tab, which lists lessons in pull-to-refresh pages of a pager. `courseTab`
 * waits until its loads finish and the pager holds more than one page. `page` maps index 2 to the
 * last child. The first test reads rows from the all, unfinished and finished pages and books a
 * new lesson that a refresh picks up. It then opens a finished lesson's detail screen. The second
 * shows that a refresh after the backend drops its sessions logs the user out and leaves the list
 * empty.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.done;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Courses;
import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class TabHostCourseActivityTest {

	/** The courses tab (a tab of the app's main screen), its first load answered. */
	static TabHostCourseActivity courseTab() {
		TabHostCourseActivity c = Robolectric.buildActivity(TabHostCourseActivity.class).setup().get();
		// The wait needs both the finished tasks and a second pager child, since the pages are
		// filled by background loads.
		waitFor(() -> done(c) && c.pager.getChildCount() > 1);
		return c;
	}

	/** Page 2 is the last one made. */
	static PullToRefreshListView page(TabHostCourseActivity c, int i) {
		// Index 2 maps to the last child. With four children, for instance, page 2 is child 3.
		return (PullToRefreshListView) c.pager.getChildAt(i == 2 ? c.pager.getChildCount() - 1 : i);
	}

	static ListAdapter lessons(TabHostCourseActivity c, int i) {
		return page(c, i).getRefreshableView().getAdapter();
	}

	@Test
	public void courses_allUnfinishedFinished_pullToRefresh_rowOpensTheLesson() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		TabHostCourseActivity c = courseTab();
		assertEquals(4, lessons(c, 0).getCount());
		// Rows are built with a null parent and convertView, so they can be read without layout.
		View newest = lessons(c, 0).getView(0, null, null);
		assertEquals("语文", text(newest, R.id.course));
		assertEquals("15:00", text(newest, R.id.time));
		assertEquals("时长：1小时30分钟", text(lessons(c, 0).getView(1, null, null), R.id.duration));

		// Booking a lesson for student 201 with teacher 101 adds a fifth lesson that appears only
		// after a refresh.
		Courses.book(backend(), 201, 101, "2015-04-01T19:00");
		page(c, 0).setRefreshing(true);
		waitFor(() -> done(c) && lessons(c, 0).getCount() == 5);
		assertEquals("04月01日", text(lessons(c, 0).getView(0, null, null), R.id.date));

		// The center button shows the unfinished page and the right button the finished one; each
		// wait covers that page's load.
		c.findViewById(R.id.bt_pager_center).performClick();
		waitFor(() -> done(c) && lessons(c, 1).getCount() == 3);
		c.findViewById(R.id.bt_pager_right).performClick();
		waitFor(() -> done(c) && lessons(c, 2).getCount() == 2);
		ListView finished = page(c, 2).getRefreshableView();
		// Tapping the first finished lesson starts its detail screen, which is built from that
		// intent.
		finished.performItemClick(null, 0, 0);
		CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		View v = detail.getWindow().getDecorView();
		assertEquals("英语", text(v, R.id.subject));
		assertEquals("李芳", text(v, R.id.teacher_name));
		assertEquals("180", text(v, R.id.cost));
	}

	@Test
	public void noLessons_thenLoggedOut_leaveTheListEmpty() {
		AppTestSupport.login("13800000002", "123456");
		TabHostCourseActivity c = courseTab();
		assertEquals(0, lessons(c, 0).getCount());
		StubBackend b = backend();
		// The sessions are cleared while holding the backend's lock, so the next request finds no
		// session.
		synchronized (b) {
			b.sessions.clear();
		}
		page(c, 0).setRefreshing(true);
		// The refresh's answer makes the app log the user out and show the login toast, and the
		// list stays empty.
		waitFor(() -> done(c) && !TupoApplication.user.isLoggedIn());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lessons(c, 0).getCount());
	}
}
