/*
 * Checks that the group list is reached from the find tab, and that a tapped group opens its
 * detail with its name, brief and leader. A second test makes the list's first load fail, which
 * shows a retry view; retry then loads it. The failure comes from swapping the list route's
 * handler in StubBackend.routes, and the handler is restored before the retry.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;

import stubbackend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XuetuanListActivityTest {

	@Test
	public void findTabOpensTheGroupList_aTappedGroupOpensItsDetail() {
		AppTestSupport.backend();
		TabHostFindActivity find = XuetuanScreens.open(TabHostFindActivity.class, new Intent());
		find.findViewById(R.id.search_xuetuan).performClick();
		// next() opens the screen that the find tab started last and waits for it to load.
		XuetuanListActivity list = XuetuanScreens.next(find, XuetuanListActivity.class);
		// a header ("推荐学团") and the three seeded groups
		assertEquals(4, list.listView.getRefreshableView().getAdapter().getCount());

		// tapGroup looks the row up by channel id, so the position of the header row does not
		// matter.
		XuetuanScreens.tapGroup(list, "G1002");
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(XuetuanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("英语口语角", detail.getStringExtra("channel_name"));
		XuetuanDetailActivity group = XuetuanScreens.open(XuetuanDetailActivity.class, detail);
		assertEquals("每周三晚上英语口语练习", XuetuanScreens.text(group, R.id.xuetuan_brif));
		assertTrue(XuetuanScreens.text(group, R.id.tuanzhang_name).length() > 0);
	}

	@Test
	public void aFailedFirstLoadIsLoadedAgainByRetry() {
		StubBackend backend = AppTestSupport.backend();
		// The seeded handler is kept so it can be put back before retrying.
		StubBackend.Handler groups = backend.routes.get("xuetuan?action=list");
		backend.routes.put("xuetuan?action=list", r -> {
			throw new IllegalStateException("down");
		});
		XuetuanListActivity list = XuetuanScreens.open(XuetuanListActivity.class, new Intent());
		// The thrown exception makes the first load fail, which shows the retry view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.retry).getVisibility());

		backend.routes.put("xuetuan?action=list", groups);
		XuetuanScreens.click(list, R.id.retry);
		// click() waits for loading to clear, so the count can be read at once: the header plus
		// three groups is 4 again.
		assertEquals(4, list.listView.getRefreshableView().getAdapter().getCount());
	}
}
