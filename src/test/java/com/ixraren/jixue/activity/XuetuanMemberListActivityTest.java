/*
 * Checks the group's member list opened from the detail screen. Header rows start nothing, and a
 * member row opens a page with that user's id: the teacher page for the teacher. Opened with the
 * get_xuetuan_member extra, the same screen instead ends with the tapped member's id and nickname
 * as its result.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XuetuanMemberListActivityTest {

	@Test
	public void membersOpenTheirPages_pickModeReturnsTheTappedMember() {
		AppTestSupport.backend();
		XuetuanDetailActivity group = XuetuanScreens.openGroup("G1001");
		group.findViewById(R.id.xuetuan_tuanyuan_action).performClick();
		XuetuanMemberListActivity members = XuetuanScreens.next(group, XuetuanMemberListActivity.class);
		ListView list = (ListView) members.findViewById(R.id.list);
		// "团长 (1)", the teacher, "团员 (1)", the student
		assertEquals(4, list.getAdapter().getCount());
		// Position 0 is the leader header, so nothing is started.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(members).getNextStartedActivity());
		// Position 1 is the teacher, whose page is TeacherDetailActivity with user id 101.
		list.performItemClick(null, 1, 0);
		Intent teacher = shadowOf(members).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals(101, teacher.getIntExtra("user_id", 0));
		// Position 3 comes after the member header and is the student, user 201.
		list.performItemClick(null, 3, 0);
		assertEquals(201, shadowOf(members).getNextStartedActivity().getIntExtra("user_id", 0));

		// the group chat's "@" opens the list in pick mode
		Intent pick = new Intent().putExtra("channel_id", "G1001").putExtra("get_xuetuan_member", 31);
		// With get_xuetuan_member set (31 here), tapping a row ends the screen with a result
		// instead of starting a page.
		XuetuanMemberListActivity picker = XuetuanScreens.open(XuetuanMemberListActivity.class, pick);
		((ListView) picker.findViewById(R.id.list)).performItemClick(null, 3, 0);
		// The result is RESULT_OK and carries the tapped student's user id and nickname.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(201, shadowOf(picker).getResultIntent().getIntExtra("user_id", 0));
		assertEquals("李小明", shadowOf(picker).getResultIntent().getStringExtra("nick_name"));
	}
}
