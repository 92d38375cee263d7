/*
 * Checks a later start of the app: restart replaces the in-memory session and builds TupoActivity
 * while holding the backend's monitor, so checkuid cannot be answered until the test lets go.
 * First the restored user is refreshed from the server, whose nickname was changed, then, with all
 * server sessions cleared, the user is logged out and the mine tab switches to its logged-out
 * page.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.login;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixraren.jixue.R;
import com.ixraren.jixue.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/** A new start of the app (empty session, prefs kept); the backend holds checkuid until selfInfo is restored. */
	private static TupoActivity restart(StubBackend b) {
		TupoApplication.user = new UserSession();
		// Holding b's lock means the assertion sees a user restored from saved selfInfo alone,
		// before checkuid has answered.
		synchronized (b) {
			TupoActivity tupo = Robolectric.buildActivity(TupoActivity.class).setup().get();
			// Runs the queued main-thread work so the restore is done before the check.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(TupoApplication.user.isLoggedIn());
			return tupo;
		}
	}

	@Test
	public void nextStart_restoresUserFromSelfInfo_checkuidConfirmsOrLogsOut_tabsRefresh() {
		StubBackend b = backend();
		login("13800000001", "123456");
		b.userByMobile("13800000001").nickname = "小明同学";
		restart(b);
		waitFor(() -> "小明同学".equals(TupoApplication.user.studentInfo.nickname));

		View logoutPage;
		synchronized (b) {
			// Sessions are cleared while the lock is still held; restart takes the same monitor
			// again, which Java allows, and checkuid can answer only after this block exits.
			b.sessions.clear();
			TupoActivity tupo = restart(b);
			tupo.tabHost.setCurrentTab(4);
			logoutPage = tupo.getCurrentActivity().findViewById(R.id.logout_page);
			// Still logged in here, so the logout page is hidden; it may appear only after
			// checkuid answers.
			assertEquals(View.GONE, logoutPage.getVisibility());
		}
		waitFor(() -> !TupoApplication.user.isLoggedIn() && logoutPage.getVisibility() == View.VISIBLE);
	}
}
