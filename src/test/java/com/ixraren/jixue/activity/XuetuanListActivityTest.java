package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;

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
		XuetuanListActivity list = XuetuanScreens.next(find, XuetuanListActivity.class);
		// a header ("推荐学团") and the three seeded groups
		assertEquals(4, list.listView.getRefreshableView().getAdapter().getCount());

		XuetuanScreens.tapGroup(list, "G1002");
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(XuetuanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("英语口语角", detail.getStringExtra("channel_name"));
		XuetuanDetailActivity group = XuetuanScreens.open(XuetuanDetailActivity.class, detail);
		assertEquals("每周三晚上英语口语练习", XuetuanScreens.text(group, R.id.xuetuan_brif));
		assertTrue(XuetuanScreens.text(group, R.id.tuanzhang_name).length() > 0);
	}
}
