/*
 * Checks the student polling service across login states. tick() runs one service start from the
 * intent saved in the next scheduled alarm, after setting the running tasks to put the app in
 * front or leave it with no task. While logged out, the messages tab shows its logout page and
 * polling sends neither change broadcast. Once logged in, a private message and a group message
 * from the backend show as an unread row, a title count, a tab badge and one notification per
 * conversation, each opening its own chat.
 */
package com.ixraren.jixue.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.student.activity.TabHostMsgActivity;
import com.ixraren.jixue.student.service.PollingServiceStudent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Messages;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	/**
	 * The Robolectric application; it sends the broadcasts, records started activities and
	 * provides the system services used below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** One tick of the polling alarm that a boot (or unlock) starts; the app has no task at boot, later it is in front. */
	private void tick(boolean inFront) {
		// A task whose top activity is TupoActivity puts the app in front; an empty task list
		// means it has no task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, TupoActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(inFront ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The service intent comes from the next scheduled alarm's PendingIntent, so a tick needs
		// a polling alarm to be set first.
		Intent service = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		// create() followed by startCommand(0, 1) runs one poll, as if the alarm had fired.
		Robolectric.buildService(PollingServiceStudent.class, service).create().startCommand(0, 1);
	}

	private static View row(TabHostMsgActivity msg, String name) {
		ListView list = (ListView) msg.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			MessageItem item = (MessageItem) list.getAdapter().getItem(i);
			// Only a matching row with unread messages counts, so the test's wait ends once the
			// polled message has arrived; the row view is built from the adapter so its texts can
			// be read.
			if (name.equals(item.name) && item.unread > 0) return list.getAdapter().getView(i, null, list);
		}
		return null;
	}

	private boolean sent(String action) {
		// Scans every broadcast the application has sent so far, not only the ones since the last
		// tick.
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if (action.equals(sent.getAction())) return true;
		return false;
	}

	@Test
	public void loggedOutShowsLogoutPageAndPollsNothing_loggedInAMessageShowsUnreadWithNotification() throws Exception {
		AppTestSupport.backend();
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tab 2 is the messages tab.
		main.getTabHost().setCurrentTab(2);
		TabHostMsgActivity msg = (TabHostMsgActivity) main.getCurrentActivity();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.logout_page).getVisibility());
		assertEquals(View.GONE, msg.findViewById(R.id.pager).getVisibility());
		// While logged out, the right button only shows a toast and starts nothing.
		msg.findViewById(R.id.bt_right).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The boot broadcast schedules the polling alarm; idling the main looper delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// the boot's polling alarm and the main screen's are one
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// One tick with no task and one in front; neither may lead to msg.changed or
		// contact.changed while logged out.
		tick(false);
		tick(true);
		// The sleep and idle give work posted by the ticks time to send any broadcast before the
		// check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sent("msg.changed") || sent("contact.changed"));

		AppTestSupport.login("13800000001", "123456");
		// A private message from user 101 to user 201, then a group message from 101 to G1001.
		Messages.deliver(101, 201, 1, "明天几点上课？");
		Messages.deliverToGroup(AppTestSupport.backend().xuetuans.get("G1001"), 101, 1, "周五小测"); // the group he leads
		tick(true);
		// The polled message is shown after the tick returns, so this waits for the teacher's
		// unread row.
		AppTestSupport.waitFor(() -> row(msg, "王建国") != null);
		View row = row(msg, "王建国");
		assertEquals("明天几点上课？", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_chat)).getText().toString());
		// The left image, the title starting with its count, and a tab badge of at least 1 all
		// show the unread state.
		assertEquals(View.VISIBLE, msg.findViewById(R.id.image_left).getVisibility());
		assertTrue(((TextView) msg.findViewById(R.id.home)).getText().toString().startsWith("消息("));
		TextView badge = (TextView) main.getTabWidget().getChildAt(2).findViewById(R.id.unread_msg);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(Integer.parseInt(badge.getText().toString()) >= 1);

		// one notification a conversation, each opening its own chat; opening one clears just that one
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> opened = new ArrayList<>();
		Intent chat = null;
		// Each notification's content intent is sent, and the chat it starts is read back as
		// title, screen and conversation key.
		for (Notification note : shadowOf(nm).getAllNotifications()) {
			note.contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
			chat = shadowOf(app).getNextStartedActivity();
			opened.add(shadowOf(note).getContentTitle() + " " + chat.getComponent().getShortClassName() + " "
					+ ((ChatRecord) chat.getSerializableExtra("contact")).conversationKey);
		}
		// Sorting makes the comparison independent of notification order.
		Collections.sort(opened);
		// The group chat's key is its channel id; the private chat's key is P:101:201, built from
		// the two user ids.
		assertEquals(Arrays.asList("初三数学冲刺团 com.ixraren.jixue.activity.ChatActivity G1001",
				"王建国 com.ixraren.jixue.activity.ChatActivity P:101:201"), opened);
		// chat holds the intent from the last notification sent; opening that chat clears only its
		// notification, leaving 1.
		Robolectric.buildActivity(ChatActivity.class, chat).setup();
		assertEquals(1, shadowOf(nm).size());
	}
}
