package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The study group screens as the user walks them: the group list, a tapped group, a started screen. */
final class XuetuanScreens {

	private XuetuanScreens() {
	}

	static <T extends BaseActivity> T open(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> !a.loading);
		return a;
	}

	/** The screen the activity started last, opened and loaded. */
	static <T extends BaseActivity> T next(Activity from, Class<T> type) {
		return open(type, shadowOf(from).getNextStartedActivity());
	}

	/** Taps the row of the group in the list. */
	static void tapGroup(XuetuanListActivity list, String channelId) {
		ListView view = list.listView.getRefreshableView();
		ListAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Xuetuan && channelId.equals(((Xuetuan) adapter.getItem(i)).channelId))
				view.performItemClick(null, i, 0);
	}

	static XuetuanDetailActivity openGroup(String channelId) {
		XuetuanListActivity list = open(XuetuanListActivity.class, new Intent());
		tapGroup(list, channelId);
		return next(list, XuetuanDetailActivity.class);
	}

	/** Clicks a button of the dialog showing; the dialog calls its listener through the main looper. */
	static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm() {
		button(AlertDialog.BUTTON_POSITIVE);
	}

	static void click(BaseActivity a, int id) {
		a.findViewById(id).performClick();
		waitFor(() -> !a.loading);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int members(String channelId) {
		return AppTestSupport.backend().xuetuans.get(channelId).members.size();
	}
}
