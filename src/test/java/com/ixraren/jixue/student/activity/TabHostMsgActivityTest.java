/*
 * Drives the student app's message tab under Robolectric. The helpers open the main screen on its
 * third tab, fake a running-task list whose top activity is the main screen, and run one start
 * command of the student polling service. They then find a conversation row by the name its item
 * carries. The first test opens a polled conversation, deletes it through the long-press popup and
 * opens the contacts screen. The second goes from a teacher's chat to the gift and question
 * screens. The helpers are static so other tests can reuse them, and `openAfterPoll` signs in
 * before it polls.
 */
package com.ixraren.jixue.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.TabHostContactActivity;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.student.service.PollingServiceStudent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubbackend.Money;

@RunWith(RobolectricTestRunner.class)
public class TabHostMsgActivityTest {

	/**
	 * The Robolectric application: its system service fakes the task list, and its shadow records
	 * the activities the tab starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The main screen's message tab. */
	public static TabHostMsgActivity openMsgTab() {
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tab indexes start at 0, so 2 is the third tab; if another activity sits there, the cast
		// below throws ClassCastException.
		main.getTabHost().setCurrentTab(2);
		return (TabHostMsgActivity) main.getCurrentActivity();
	}

	/** Logged in, the message tab after one tick of the polling service (the app in front). */
	public static TabHostMsgActivity openAfterPoll(Application app) {
		AppTestSupport.login("13800000001", "123456");
		TabHostMsgActivity msg = openMsgTab();
		poll(app);
		// The polled conversations may reach the list after `poll` returns, so this waits for the
		// row instead of checking once.
		AppTestSupport.waitFor(() -> row(msg, "李芳") != null);
		return msg;
	}

	/** One tick of the polling service with the app in front. */
	public static void poll(Application app) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, TupoActivity.class);
		// `setTasks` replaces what `getRunningTasks` reports, so the service sees a single task
		// topped by the main screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Flags 0 and start id 1 run `onStartCommand` once on a freshly created service.
		Robolectric.buildService(PollingServiceStudent.class).create().startCommand(0, 1);
	}

	/**
	 * Scans the adapter rather than the visible children, building a fresh view with a null
	 * convertView, so rows off screen are found too. It gives null when no item has the name,
	 * which the tests use to check a deletion; a null name throws.
	 */
	public static View row(TabHostMsgActivity msg, String name) {
		ListView list = (ListView) msg.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((MessageItem) list.getAdapter().getItem(i)).name)) return list.getAdapter().getView(i, null, list);
		return null;
	}

	@Test
	public void tappingConversationOpensItsChat_longPressDeletesIt() {
		TabHostMsgActivity msg = openAfterPoll(app);
		row(msg, "李芳").performClick();
		// `getNextStartedActivity` removes the intent it returns, so the later check at the
		// contacts button sees only the next start.
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The default -1 makes a missing extra fail the check instead of passing as 0.
		assertEquals(0, chat.getIntExtra("chat_type", -1));
		// A one-to-one conversation key in the "P:a:b" form, here users 102 and 201.
		assertEquals("P:102:201", ((ChatRecord) chat.getSerializableExtra("contact")).conversationKey);

		row(msg, "李芳").performLongClick();
		// The long press shows `msg.popup`, and its `action` view removes the conversation.
		msg.popup.getContentView().findViewById(R.id.action).performClick();
		AppTestSupport.waitFor(() -> row(msg, "李芳") == null);
		// The other polled conversation is still listed, so only the pressed one was removed.
		assertTrue(row(msg, "王建国") != null);

		msg.findViewById(R.id.bt_right).performClick();
		assertEquals(TabHostContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void giftAndQuestionFromATeachersChat_goToThatTeacher() {
		AppTestSupport.login("13800000001", "123456");
		TabHostMsgActivity msg = openMsgTab();
		poll(app);
		AppTestSupport.waitFor(() -> row(msg, "王建国") != null);
		row(msg, "王建国").performClick();
		// Robolectric only records the started intent, so the chat is built from it here.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		chat.findViewById(R.id.send_extra).performClick();
		chat.findViewById(R.id.send_extra_gift).performClick();
		// Read from the chat's shadow, because the gift screen is started by the chat activity,
		// not by the application.
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		gift.findViewById(R.id.submit).performClick();
		// The check below runs only once `layout_two` shows, after the submit has finished.
		AppTestSupport.waitFor(() -> gift.findViewById(R.id.layout_two).getVisibility() == View.VISIBLE);
		// The newest gift the backend stub recorded must go to user 101.
		assertEquals(101, Money.hongbaos.get(Money.hongbaos.size() - 1).get("to"));
		chat.findViewById(R.id.send_extra_ask).performClick();
		// Builds the question screen from the chat's next intent and checks that it did not finish
		// at once.
		assertFalse(Robolectric.buildActivity(SubmitIssueActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get().isFinishing());
	}
}
