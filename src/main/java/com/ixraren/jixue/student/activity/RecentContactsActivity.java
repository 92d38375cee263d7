/*
 * Lets the user pick whom to address: recent chat contacts are copied from the ContactDbManager
 * cache into a map that TeacherAdapter displays. Tapping a teacher row returns that teacher's pid
 * and name, the recommend row returns a public target name, and home closes without setting a
 * result. Contacts are shown only when the user is logged in.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.db.ContactDbManager;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.TeacherAdapter;
import com.ixraren.jixue.widget.self.PinnedSectionListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecentContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * One map is shared with the adapter. loadContacts and hideContacts change it in place rather
	 * than replacing it, so the adapter keeps seeing the current entries.
	 */
	private static HashMap<String, ChatRecord> contacts;
	private PinnedSectionListView listView;
	private TeacherAdapter adapter;
	private RelativeLayout recommendLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContent, since Android
        // accepts it only before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_recent_contact);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView)findViewById(R.id.home_left)).setText(
				R.string.title_activity_issue_teacher);

		recommendLayout = (RelativeLayout)findViewById(R.id.recommend_layout);
		recommendLayout.setOnClickListener(this);

		listView = (PinnedSectionListView)findViewById(R.id.list);
        contacts = new HashMap<String, ChatRecord>();
		// Filled before the adapter is built so it starts with data; showContacts loads it again
		// when the user is logged in.
		loadContacts();
        
		adapter = new TeacherAdapter(this, contacts);
		listView.setAdapter(adapter);
		listView.setShadowVisible(true); 
        listView.setOnItemClickListener(this);

        if (TupoApplication.user.isLoggedIn() == true)
            showContacts();
        else hideContacts();
	}

    private void showContacts() {
        loadContacts();
        // resetFilter is called after each change to the map so the adapter picks up the new
        // entries.
        adapter.resetFilter();
        listView.setVisibility(View.VISIBLE);
    }

    private void hideContacts() {
        contacts.clear();
        adapter.resetFilter();
        listView.setVisibility(View.GONE);
    }

    private void loadContacts() {
        contacts.clear();

        if (TupoApplication.user.isLoggedIn() == true) { 
			// Entries are copied instead of sharing the cache map, so clearing contacts never
			// empties the cache itself.
			Iterator<Map.Entry<String, ChatRecord>> iterator = ContactDbManager.getInstance().getCache().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ChatRecord> entry = iterator.next();
				contacts.put(entry.getKey(), entry.getValue());
			} 
        } 
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeacherAdapter.Row row = (TeacherAdapter.Row)
				parent.getAdapter().getItem(position);
		// Only rows of type 1 produce a result; taps on any other row type are ignored.
		switch (row.type) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("tutor", row.teacher.pid);
				intent.putExtra("tutor_name", row.teacher.name);
				setResult(Activity.RESULT_OK, intent);
				releaseAndFinish();
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.recommend_layout:
				Intent intent = new Intent();
				// Only tutor_name is set here, with no "tutor" extra, so the caller can tell a
				// public issue from a chosen teacher.
				intent.putExtra("tutor_name", getResources().getString(R.string.issue_to_public));
				setResult(Activity.RESULT_OK, intent);
				releaseAndFinish();
				break;
			case R.id.home:
				// No result is set on this path, so the caller receives Android's default
				// RESULT_CANCELED.
				releaseAndFinish();
				break;
		}
	}
}
