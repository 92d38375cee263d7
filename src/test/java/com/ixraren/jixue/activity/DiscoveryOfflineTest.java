/*
 * Checks the discovery screens with no network and no stub backend started. The find tab must hide
 * its ad banner once its loading has finished, and a teacher page must show its retry view with an
 * empty list.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** No backend is started here and the device has no network. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryOfflineTest {

	@Test
	public void adBannerGivesUpAndHides_teacherPageOffersRetry() {
		// A null active network makes the device report no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TabHostFindActivity find = Robolectric.buildActivity(TabHostFindActivity.class).setup().get();
		// quiet: no ad request running and no answer waiting
		AppTestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AdLoadThread));
		assertEquals(View.GONE, find.adLayout.getVisibility());

		Intent intent = new Intent().putExtra("user_id", 101);
		TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
		// Waits for the retry view, then requires that no rows were loaded.
		AppTestSupport.waitFor(() -> page.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		assertEquals(0, page.listView.getRefreshableView().getCount());
	}
}
