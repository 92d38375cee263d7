/*
 * Checks the contacts screen opened from the messages tab after a poll. Its rows are
 * TutorListAdapter.Row items, which rows flattens into strings so whole lists can be compared.
 * Sections are pinned headers, a text filter narrows the list and survives an unchanged poll, and
 * taps open a teacher card, a group chat or customer service. A long-press delete removes a
 * contact here and, after the next poll, from the messages tab. Polls are counted by the
 * tab.changed broadcasts they end with, which is how the test knows one has finished.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.TutorListAdapter.Row;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.activity.TabHostMsgActivity;
import com.ixraren.jixue.student.activity.TabHostMsgActivityTest;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabHostContactActivityTest {

	/**
	 * Started activities and broadcasts are read from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Each row as text: "#title" for a section, the name of a contact or group, "service"/"system" for the fixed rows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Row row = (Row) list.getAdapter().getItem(i);
			// Titles get a leading # so a section cannot be mistaken for a contact of the same
			// text; rows with no tutor become service for BOOTY_NEW and system for anything else.
			rows.add(row.type == Row.TITLE ? "#" + row.title : row.tutor != null ? row.tutor.name : row.type == Row.BOOTY_NEW ? "service" : "system");
		}
		return rows;
	}

	/** Polls finished so far: each ends with a tab.changed broadcast. */
	private int polls() {
		int n = 0;
		// Counts every tab.changed broadcast sent so far, so callers compare against a count taken
		// before the poll.
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("tab.changed".equals(sent.getAction())) n++;
		return n;
	}

	private Intent tap(ListView list, String name) {
		// The row is found by its text, so the name must be in the list.
		int i = rows(list).indexOf(name);
		// A row view is made from the adapter for the click, and both position and id are passed
		// as the index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void contactsOfThePoll_pinnedSectionsFilterTapsAndDelete() {
		TabHostMsgActivity msg = TabHostMsgActivityTest.openAfterPoll(app);
		msg.findViewById(R.id.bt_right).performClick();
		TabHostContactActivity contacts = Robolectric.buildActivity(TabHostContactActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.list);
		// Order: the two fixed rows, then the group section, then one lettered section for each
		// contact initial.
		assertEquals(Arrays.asList("system", "service", "#学团", "初三数学冲刺团", "英语口语角", "#L", "李芳", "#W", "王建国"), rows(list));
		// Index 5 is the #L section title, which must be a pinned view type.
		assertTrue(PinnedSectionListView.isPinnedViewType(list.getAdapter(), list.getAdapter().getItemViewType(5)));

		contacts.inputEdit.setText("王");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("#W", "王建国"), rows(list));
		int polls = polls();
		// A poll with no changes must leave the filter in place; waiting for the count to rise
		// proves the poll finished before the check.
		TabHostMsgActivityTest.poll(app); // nothing changed: the filter stays
		AppTestSupport.waitFor(() -> polls() > polls);
		assertEquals(Arrays.asList("#W", "王建国"), rows(list));
		contacts.inputEdit.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the filter brings back all 9 rows.
		assertEquals(9, rows(list).size());

		Intent card = tap(list, "王建国");
		assertEquals("com.ixraren.jixue.student.activity.TeacherCardActivity", card.getComponent().getClassName());
		// The card carries the contact's MessageListRecord, with pid 101.
		assertEquals(101, ((MessageListRecord) card.getSerializableExtra("teacher")).pid);
		assertEquals("G1001", tap(list, "初三数学冲刺团").getStringExtra("channel_id"));
		assertEquals(ChatKefuActivity.class.getName(), tap(list, "service").getComponent().getClassName());

		int i = rows(list).indexOf("王建国");
		View row = list.getAdapter().getView(i, null, list);
		// A long press opens a popup whose action view deletes the contact; the removal is waited
		// for because it does not happen during the click.
		list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
		contacts.popupWindow.getContentView().findViewById(R.id.action).performClick();
		AppTestSupport.waitFor(() -> !rows(list).contains("王建国"));
		assertEquals(Arrays.asList("system", "service", "#学团", "初三数学冲刺团", "英语口语角", "#L", "李芳"), rows(list));
		// the server dropped the conversation with him: the next poll takes it off the messages tab
		int before = polls();
		TabHostMsgActivityTest.poll(app);
		AppTestSupport.waitFor(() -> polls() > before);
		assertNull(TabHostMsgActivityTest.row(msg, "王建国"));
	}

	@Test
	public void loggedOut_showsLogoutPage() {
		// Built with no login, the screen shows its logout page and hides the list.
		TabHostContactActivity contacts = Robolectric.buildActivity(TabHostContactActivity.class).setup().get();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.logout_page).getVisibility());
		assertEquals(View.GONE, contacts.findViewById(R.id.list).getVisibility());
	}
}
