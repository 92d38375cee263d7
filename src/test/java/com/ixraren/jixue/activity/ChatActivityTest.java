/*
 * Tests the chat screens against the test backend while logged in. Each test seeds conversations
 * or groups through the backend, opens the chat the way the app does, and drives the main looper
 * and clock with until. open and openGroup build the single and group chats; texts, row, pick and
 * menu read rows, dialogs and popup menus. Assertions check both what the screen shows and what
 * the backend or local message store received.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppResources.ViewIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.keys.ParamKeys;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.util.IntentFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Chat;
import stubbackend.Xuetuan;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * Logs in before every test; login itself asserts that the user ends up logged in.
	 */
	@Before
	public void setUp() {
		AppTestSupport.login("13800000001", "123456");
	}

	/** Runs the main looper and the clock (the chat polls on it) until the condition holds. */
	static void until(BooleanSupplier condition) {
		// Each round also moves the scheduler clock on by 100 ms, so delayed polls fire; waitFor
		// adds a 20 ms real sleep and fails after 15 s.
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The chat as a conversation row (or its notification) opens it. */
	@SuppressWarnings("unchecked")
	static ChatActivity2 open(int chatType, String name, String cid, int pid) throws Exception {
		MessageItem item = new MessageItem(1, chatType);
		item.name = name;
		item.cid = cid;
		item.pid = pid;
		Intent intent = IntentFactory.getChatIntent(RuntimeEnvironment.getApplication(), item);
		// The class comes from the intent IntentFactory built, so the test opens whichever chat
		// activity the app would.
		return Robolectric.buildActivity((Class<ChatActivity2>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static ArrayList<String> texts(ChatActivity2 chat) {
		ArrayList<String> texts = new ArrayList<>();
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = chat.chatAdapter.getMessage(i);
			// Rows of view type 8 are left out, so the lists below hold message texts only.
			if (m.viewType != 8) texts.add(m.text);
		}
		return texts;
	}

	@Test
	public void historyLoadsAndPullingDownLoadsOlderPage() throws Exception {
		// With 25 messages, a first page of the newest 20 starts at number 6 (25 - 20 + 1); the
		// pull must then bring in the other 5, oldest first.
		for (int i = 1; i <= 25; i++) Chat.post("P:101:201", 101, 1, "第" + i + "题", "", "", "", 0);
		ChatActivity2 chat = open(0, "王建国", "P:101:201", 101);
		until(() -> texts(chat).size() == 20);
		assertEquals("第6题", texts(chat).get(0));
		chat.pullRefreshList.setRefreshing(true);
		until(() -> texts(chat).size() == 25);
		assertEquals("第1题", texts(chat).get(0));
		assertEquals("第25题", texts(chat).get(24));
	}

	@Test
	public void textWithEmotionIsStoredSentAndReadBack() throws Exception {
		Chat.post("P:102:201", 102, 1, "你好", "", "", "", 0);
		ChatActivity2 chat = open(0, "李芳", "P:102:201", 102);
		until(() -> texts(chat).contains("你好"));
		// the delete key takes a whole mention, but after more words only one character
		chat.inputEdit.requestFocus();
		KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		chat.inputEdit.setText("@李芳 明天见 ");
		// The text is 8 characters with the cursor at its end, so one delete removes only the
		// trailing space.
		chat.inputEdit.setSelection(8);
		chat.dispatchKeyEvent(del);
		assertEquals("@李芳 明天见", chat.inputEdit.getText().toString());
		chat.inputEdit.setText("@李芳 ");
		// Here the text is just the mention and a space (4 characters), and one delete clears all
		// of it.
		chat.inputEdit.setSelection(4);
		chat.dispatchKeyEvent(del);
		assertEquals("", chat.inputEdit.getText().toString());
		chat.inputEdit.setText("明天有空吗");
		chat.inputEdit.setSelection(5);
		chat.findViewById(send_emotion).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(emotion_pager);
		until(() -> pager.getChildCount() > 0);
		GridView faces = (GridView) pager.getChildAt(0);
		// Clicks the third face of the first emotion page; the assertion below expects its code
		// appended to the typed text.
		faces.performItemClick(null, 2, 0);
		chat.findViewById(send).performClick();
		assertEquals("", chat.inputEdit.getText().toString());
		// sent, then pulled back: the server's copy takes the place of the local row
		until(() -> chat.chatAdapter.getMessage(chat.chatAdapter.getCount() - 1).origin == 3);
		ChatMessage row = chat.chatAdapter.getMessage(chat.chatAdapter.getCount() - 1);
		// Index 1 is the sent message, since index 0 is the seeded one.
		Map<String, Object> sent = Chat.conversations.get("P:102:201").get(1);
		// The shown row must carry the text, send state 3 and the uuid of the backend's copy.
		assertEquals(Arrays.asList("明天有空吗[微笑]", 3, sent.get("uuid")), Arrays.asList(row.text, row.sendState, row.uuid));
		assertEquals(row.text, sent.get("text"));
		ArrayList<ChatMessage> stored = new ArrayList<>();
		ChatMessageStore.getInstance().queryMessages("P:102:201", stored,
				PrefsStore.getInstance().getInt(ParamKeys.localGroupIdKey("P:102:201"), 100), 20, 0);
		// The store holds the seeded and the sent message; the second must match the shown row
		// field for field.
		ChatMessage back = stored.get(1);
		assertEquals(Arrays.asList(2, "me", 201, row.text, 1, 4, row.uuid, row.timestamp), Arrays.asList(stored.size(),
				back.from, back.senderId, back.text, back.type, back.viewType, back.uuid, back.timestamp));

		// an empty message is not sent
		chat.findViewById(send).performClick();
		// Runs one looper round, so an empty send would already have reached the backend before
		// the counts are checked.
		until(() -> true);
		assertEquals(2, texts(chat).size());
		assertEquals(2, Chat.conversations.get("P:102:201").size());
	}

	/** The group chat as its study group's page opens it. */
	static ChatActivity openGroup(String id, String name) {
		Intent intent = new Intent().putExtra("channel_id", id).putExtra("channel_name", name);
		XuetuanDetailActivity detail = Robolectric.buildActivity(XuetuanDetailActivity.class, intent).setup().get();
		// Waits for the leader name, which shows that the group details have loaded before the
		// chat button is pressed.
		until(() -> ((TextView) detail.findViewById(tuanzhang_name)).length() > 0);
		detail.findViewById(action_chat).performClick();
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	/** The view with this id in the first shown row whose message matches. */
	static View row(ChatActivity2 chat, int id, Predicate<ChatMessage> which) {
		for (int i = 0; i < chat.listView.getChildCount(); i++) {
			View child = chat.listView.getChildAt(i), v = child.findViewById(id);
			// getPositionForView maps a child to its adapter position, which differs from the
			// child index once the list has scrolled.
			Object m = chat.listView.getItemAtPosition(chat.listView.getPositionForView(child));
			if (v != null && v.getVisibility() == View.VISIBLE && which.test((ChatMessage) m)) return v;
		}
		return null;
	}

	static void pick(int item) {
		ListView rows = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(list);
		// Clicks a freshly built row view rather than the list item, so the choice goes through
		// the row's own click listener.
		rows.getAdapter().getView(item, null, rows).performClick();
	}

	@Test
	public void failedSendResends() {
		Xuetuan group = AppTestSupport.backend().xuetuans.get("G1002");
		ChatActivity chat = openGroup("G1002", "英语口语角");
		// Dropping member 201 makes the backend refuse the send, which leaves send state 2 on the
		// row.
		group.members.remove(201);
		chat.inputEdit.setText("周三见");
		chat.findViewById(send).performClick();
		until(() -> "你还不是该学团的成员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, chat.chatAdapter.getMessage(1).sendState);
		group.members.add(201);
		// After membership is restored, tapping the row's status view must resend; the message
		// then appears once, with send state 3.
		until(() -> row(chat, local_status, m -> true) != null);
		row(chat, local_status, m -> true).performClick();
		until(() -> texts(chat).equals(Arrays.asList("周三见")) && chat.chatAdapter.getMessage(1).sendState == 3);
		assertEquals("周三见", Chat.conversations.get("G1002").get(0).get("text"));
	}

	@Test
	public void quickMessages() throws Exception {
		// a common question, picked in the service chat, goes out with its number
		ChatActivity2 kefu = open(2, "客服管管", "P:1000:201", 1000);
		kefu.findViewById(send_extra).performClick();
		kefu.findViewById(send_extra_problem).performClick();
		pick(0);
		until(() -> Chat.conversations.containsKey("P:1000:201"));
		Map<String, Object> asked = Chat.conversations.get("P:1000:201").get(0);
		// The question text and its qid are joined with a space, so the first choice must go out
		// with qid 1.
		assertEquals("充值后余额没有到账 1", asked.get("text") + " " + asked.get("qid"));

		// a reminder (the teacher's side of a chat, type 1) lands in the student's system messages
		ChatActivity2 teacherSide = open(1, "王小红", "P:201:202", 202);
		teacherSide.findViewById(send_extra).performClick();
		teacherSide.findViewById(send_extra_remind).performClick();
		pick(0);
		until(() -> "提醒已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The reminder is checked in conversation P:2000:202, not in the chat it was sent from.
		assertTrue(Chat.conversations.get("P:2000:202").get(0).get("text").toString().contains("充值"));

		// "@" in a group picks a member; a long press on an avatar mentions its sender
		Chat.post("G1001", 101, 1, "今天的压轴题", "", "", "", 0);
		ChatActivity group = openGroup("G1001", "初三数学冲刺团");
		group.inputEdit.getText().insert(0, "@");
		// Typing "@" must open the member picker for a result, with 31 in its extra.
		Intent pickMember = shadowOf(group).getNextStartedActivityForResult().intent;
		assertEquals(31, pickMember.getIntExtra("get_xuetuan_member", 0));
		// Plays the picker returning a nick name; the input must then hold the mention and a
		// trailing space.
		shadowOf(group).receiveResult(pickMember, Activity.RESULT_OK, new Intent().putExtra("nick_name", "王小红"));
		assertEquals("@王小红 ", group.inputEdit.getText().toString());
		until(() -> row(group, photo, m -> m.senderId == 101) != null);
		row(group, photo, m -> m.senderId == 101).performLongClick();
		until(() -> group.inputEdit.getText().toString().contains("@王建国 "));

		// a double tap on a text shows it big
		View bubble = row(group, message_layout, m -> m.senderId == 101);
		bubble.performClick();
		// Two clicks with no clock advance between them count as a double tap.
		bubble.performClick();
		Intent big = shadowOf(group).getNextStartedActivity();
		assertEquals(ChatShowBigTextActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("今天的压轴题", big.getStringExtra("text"));
	}

	@Test
	public void groupMenu() {
		// Adds member 201 to G1003 before the chat is opened.
		AppTestSupport.backend().xuetuans.get("G1003").members.add(201);
		Chat.post("G1003", 103, 1, "本周范文", "", "", "", 0);
		Chat.post("G1003", 201, 1, "收到", "", "", "", 0);
		ChatActivity chat = openGroup("G1003", "高考作文团");
		until(() -> texts(chat).size() == 2);
		// only the leader's messages, then all again
		chat.findViewById(bt_right).performClick();
		// The same menu item switches the filter on and, pressed again, off.
		menu(menu_show_teacher_chat_only);
		assertEquals(Arrays.asList("本周范文"), texts(chat));
		chat.findViewById(bt_right).performClick();
		menu(menu_show_teacher_chat_only);
		assertEquals(Arrays.asList("本周范文", "收到"), texts(chat));
		// notices, members, the service chat
		ArrayList<String> opened = new ArrayList<>();
		for (int item : new int[] { menu_xuetuan_notice, menu_xuetuan_member, menu_feedback }) {
			chat.findViewById(bt_right).performClick();
			menu(item);
			Intent next = shadowOf(chat).getNextStartedActivity();
			// The feedback item carries a ChatRecord under "contact" in place of channel_id, so
			// its conversation key is recorded instead.
			opened.add(next.getComponent().getShortClassName() + " " + (item != menu_feedback ? next.getStringExtra("channel_id")
					: ((ChatRecord) next.getSerializableExtra("contact")).conversationKey));
		}
		assertEquals(Arrays.asList("com.ixraren.jixue.activity.XuetuanNoticeListActivity G1003",
				"com.ixraren.jixue.activity.XuetuanMemberListActivity G1003", "com.ixraren.jixue.activity.ChatKefuActivity P:1000:201"), opened);
	}

	static void menu(int item) {
		// Menu items are found in the content view of the most recent popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}
}
