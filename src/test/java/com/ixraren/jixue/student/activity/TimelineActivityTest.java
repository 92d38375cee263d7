/*
 * Opens the timeline from the mine tab's `more_line` entry as a signed-in student. It checks the
 * list's size, the texts of the newest lesson and the sign-up rows, and the slide-in animation. It
 * then clears the backend's sessions and rebuilds the same intent to check the signed-out case: a
 * toast and no adapter at all. The helpers `done` and `text` come from `HuiyuanActivityTest`.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.done;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.widget.animation.SlideInAnimationAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {

	@Test
	public void timeline_fromMineTab_finishedLessonsAndSignUpSlideIn_loggedOutShowsNone() {
		AppTestSupport.login("13800000001", "123456");
		TabHostMoreActivity mine = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		mine.findViewById(R.id.more_line).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		TimelineActivity t = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
		ListView list = t.findViewById(R.id.list_Timeline);
		// The test waits for more than two laid-out children because it reads child 1 as a
		// laid-out view below.
		waitFor(() -> done(t) && list.getChildCount() > 2);
		assertTrue(list.getAdapter() instanceof SlideInAnimationAdapter);
		assertEquals(4, list.getAdapter().getCount());
		// The assertions treat child 1, not child 0, as the newest lesson.
		View newest = list.getChildAt(1);
		assertEquals("我跟李芳学习了", text(newest, R.id.event));
		assertEquals("120分钟上门课程", text(newest, R.id.detail));
		// Row 3 is built through `getView`, so the check does not depend on how many rows are laid
		// out.
		assertEquals("注册", text(list.getAdapter().getView(3, null, list), R.id.event));
		// A positive offset means the row is still sliding in. Two seconds of main-looper time
		// later it must be at 0.
		assertTrue(newest.getTranslationY() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0f, newest.getTranslationY(), 0f);

		StubBackend b = backend();
		// The lock is on the backend object, as the stub's code takes before touching its state.
		synchronized (b) {
			// Dropping every session signs every user out, so the same intent now loads while
			// logged out.
			b.sessions.clear();
		}
		TimelineActivity out = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
		waitFor(() -> done(out));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) out.findViewById(R.id.list_Timeline)).getAdapter());
	}
}
