/*
 * Walks a leader publishing a group notice. The list starts the publish screen for a result. An
 * empty body is refused with a toast, and the backend's notices stay unchanged. A filled notice is
 * stored, and the reloaded list shows it first. Tapping it opens its detail, and the list reopened
 * from the group still shows all three.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.XuetuanScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Groups;

@RunWith(RobolectricTestRunner.class)
public class XuetuanNoticeListActivityTest {

	@Test
	public void leaderPublishesANotice_itIsListedFirstAndOpens_reopenedListKeepsAll_emptyNoticeIsRefused() {
		AppTestSupport.login("13900000001", "123456");
		XuetuanDetailActivity group = XuetuanScreens.openGroup("G1001");
		group.findViewById(R.id.xuetuan_notice_action).performClick();
		XuetuanNoticeListActivity notices = XuetuanScreens.next(group, XuetuanNoticeListActivity.class);
		ListView list = notices.listView.getRefreshableView();
		// G1001 starts with two notices.
		assertEquals(2, list.getAdapter().getCount());

		// name_right on the list starts the publish screen; its intent is kept to hand the result
		// back.
		notices.findViewById(R.id.name_right).performClick();
		Intent publishIntent = shadowOf(notices).getNextStartedActivityForResult().intent;
		PublishNoticeActivity publish = XuetuanScreens.open(PublishNoticeActivity.class, publishIntent);
		((TextView) publish.findViewById(R.id.notice_title)).setText("期中复习");
		publish.findViewById(R.id.name_right).performClick();
		// A title without content is refused: the toast shows, the screen stays open and the
		// backend still holds two notices.
		assertEquals("公告内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertEquals(2, Groups.notices.get("G1001").size());

		((TextView) publish.findViewById(R.id.notice_content)).setText("周六上午在群里答疑。");
		publish.findViewById(R.id.name_right).performClick();
		waitFor(publish::isFinishing);
		// The result is delivered by hand; the list reloads on it, and the wait on loading covers
		// that reload.
		shadowOf(notices).receiveResult(publishIntent, shadowOf(publish).getResultCode(), null);
		waitFor(() -> !notices.loading);
		assertEquals(3, list.getAdapter().getCount());
		// The newly published notice sits at position 0.
		assertEquals("期中复习", ((ContactInfo) list.getAdapter().getItem(0)).title);

		list.performItemClick(null, 0, 0);
		XuetuanNoticeDetailActivity detail = XuetuanScreens.next(notices, XuetuanNoticeDetailActivity.class);
		assertEquals("周六上午在群里答疑。", text(detail, R.id.notice_content));
		group.findViewById(R.id.xuetuan_notice_action).performClick(); // reopened within a minute: from the cache
		// next() opens the list the group just started; it must show three notices, the new one
		// included.
		assertEquals(3, XuetuanScreens.next(group, XuetuanNoticeListActivity.class).listView.getRefreshableView().getAdapter().getCount());
	}
}
