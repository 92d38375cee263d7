/*
 * Follows the launch path: StartActivity waits about half a second, then sends a first start to
 * the student splash and a later start straight to TupoActivity. On the splash, the start button
 * appears only on the last pager page and opens the main screen, whose five tabs are checked in
 * order by activity class. Both cases run in one test, so the later-start check depends on the
 * splash path having run first.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.student.activity.StudentSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Intent startAndWait() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 600 ms is past the half-second delay, so the pending start has fired by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsSplashThenMainScreenWithFiveTabs_laterStartGoesStraightToMain() {
		// leaving within half a second opens nothing; coming back goes on to the splash
		ActivityController<StartActivity> leaving = Robolectric.buildActivity(StartActivity.class).setup();
		// Stopping inside the delay must cancel the pending start, so after 600 ms nothing has
		// been started.
		leaving.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(shadowOf(leaving.get()).getNextStartedActivity());
		// Back in the foreground the delay runs again and this time reaches the splash, which is
		// identified by its action, not its class.
		leaving.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent splash = shadowOf(leaving.get()).getNextStartedActivity();
		assertEquals(StartActivity.STUDENT_SPLASH_ACTION, splash.getAction());

		StudentSplashActivity splashActivity = Robolectric.buildActivity(StudentSplashActivity.class, splash).setup().get();
		ViewPager pager = (ViewPager) splashActivity.findViewById(AppResources.ViewIds.splash_vp);
		View startButton = splashActivity.findViewById(AppResources.ViewIds.btn_start);
		assertEquals(View.GONE, startButton.getVisibility());
		// Moving to the last page (count - 1) is what makes the start button visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		Intent main = shadowOf(splashActivity).getNextStartedActivity();
		assertEquals(TupoActivity.class.getName(), main.getComponent().getClassName());

		TupoActivity tupo = Robolectric.buildActivity(TupoActivity.class, main).setup().get();
		// Five tabs; selecting indexes 0 to 4 gives the classes in tabs in that order, with index
		// 4 being the mine tab used by other tests.
		assertEquals(5, tupo.tabWidget.getChildCount());
		String[] tabs = { "TabHostRecommendActivity", "TabHostCourseActivity", "TabHostMsgActivity", "TabHostFindActivity",
				"TabHostMoreActivity" };
		for (int i = 0; i < tabs.length; i++) {
			tupo.tabHost.setCurrentTab(i);
			assertEquals(tabs[i], tupo.getCurrentActivity().getClass().getSimpleName());
		}

		// After the splash path above, a new StartActivity goes to TupoActivity directly, so the
		// first start has been recorded by then.
		assertEquals(TupoActivity.class.getName(), startAndWait().getComponent().getClassName());
	}
}
