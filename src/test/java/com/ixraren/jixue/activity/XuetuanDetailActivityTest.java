/*
 * Walks one study group's membership through its detail screen. A logged-out join only starts the
 * login screen. A logged-in join or quit goes through a confirmation dialog and moves the member
 * count, both the one on screen and the one kept by the backend. XuetuanScreens opens the group
 * from the list and reads the screen texts and the backend counts.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.activity.XuetuanScreens.click;
import static com.ixraren.jixue.activity.XuetuanScreens.confirm;
import static com.ixraren.jixue.activity.XuetuanScreens.members;
import static com.ixraren.jixue.activity.XuetuanScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.model2.ChatRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XuetuanDetailActivityTest {

	@Test
	public void joinRaisesTheCountAndOpensTheGroupChat_quitLowersIt_loggedOutJoinAsksToLogIn() {
		// Starts from the seeded backend; the first join below expects no user to be logged in,
		// and G1001 holds two members.
		AppTestSupport.backend();
		XuetuanDetailActivity group = XuetuanScreens.openGroup("G1001");
		assertEquals("2", text(group, R.id.tuanyuan_count));
		group.findViewById(R.id.action_join).performClick();
		assertEquals(LoginDialogActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		// No confirmation dialog appears and the backend still counts 2, so a logged-out join
		// changes nothing.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(2, members("G1001"));

		AppTestSupport.login("13800000002", "123456");
		group = XuetuanScreens.openGroup("G1001");
		group.findViewById(R.id.action_join).performClick();
		confirm();
		// The lambdas below cannot capture group because it is reassigned above, so they read this
		// final copy instead.
		XuetuanDetailActivity joined = group;
		// Both conditions are polled: loading must have cleared and the count text must read 3
		// after the confirmed join.
		AppTestSupport.waitFor(() -> !joined.loading && "3".equals(text(joined, R.id.tuanyuan_count)));
		assertEquals(3, members("G1001"));
		assertEquals(View.VISIBLE, group.findViewById(R.id.name_right).getVisibility());

		click(group, R.id.action_chat);
		Intent chat = shadowOf(group).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The group chat starts with chat type 5, and its conversation key is the channel id.
		assertEquals(5, chat.getIntExtra("chat_type", 0));
		assertEquals("G1001", ((ChatRecord) chat.getSerializableExtra("contact")).conversationKey);

		// name_right, visible once the user has joined, acts as quit here; after confirming, the
		// count returns to 2 and the join button shows again.
		group.findViewById(R.id.name_right).performClick();
		confirm();
		AppTestSupport.waitFor(() -> !joined.loading && "2".equals(text(joined, R.id.tuanyuan_count)));
		assertEquals(2, members("G1001"));
		assertEquals(View.VISIBLE, group.findViewById(R.id.action_join).getVisibility());
	}
}
