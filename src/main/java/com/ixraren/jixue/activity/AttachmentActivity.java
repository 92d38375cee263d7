package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixraren.jixue.adapter.AttachmentAdapter;
import com.ixraren.jixue.json.Models.Contact;
import com.ixraren.jixue.json.Models.Detail;

import java.io.File;
import java.util.ArrayList;

/**
 * The question screen with attachments: the question passed under "issue_detail", its images and
 * files (asked and answered), the listeners that open them, and a countdown of liveSeconds that
 * PollingThread ticks once a second.
 */
public abstract class AttachmentActivity extends BaseActivity {

	public Detail issue;
	protected ArrayList<Contact> issueImages = new ArrayList<Contact>();
	protected ArrayList<Contact> issueFiles = new ArrayList<Contact>();
	protected ArrayList<Contact> answerImages = new ArrayList<Contact>();
	protected ArrayList<Contact> answerFiles = new ArrayList<Contact>();
	protected AttachmentAdapter adapter;
	protected AdapterView.OnItemClickListener imageItemClickListener = new GalleryItemClickListener(this);
	protected AdapterView.OnItemClickListener fileItemClickListener = new AttachmentClickListener(this);
	protected int hours, minutes, seconds;
	Contact selectedContact;
	Handler handler = new DownloadHandler(this);
	private Thread pollingThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		issue = (Detail) getIntent().getSerializableExtra("issue_detail");
		for (Contact attachment : issue.attachments) {
			(attachment.isImage ? issueImages : issueFiles).add(attachment);
		}
		for (Contact attachment : issue.answerAttachments) {
			(attachment.isImage ? answerImages : answerFiles).add(attachment);
		}
		pollingThread = new PollingThread(this);
		pollingThread.start();
	}

	@Override
	protected void onDestroy() {
		pollingThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Runs on PollingThread: one second less to the deadline.
	 */
	void pollStatus() {
		if (issue.liveSeconds > 0) {
			issue.liveSeconds--;
		}
	}

	/**
	 * Runs on the main thread (handler what 9).
	 */
	void refreshStatus() {
		hours = issue.liveSeconds / 3600;
		minutes = issue.liveSeconds % 3600 / 60;
		seconds = issue.liveSeconds % 60;
		updateCountdown();
	}

	public void updateCountdown() {
	}

	String getMimeType(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}

	/**
	 * Makes a list inside the scrolling page as tall as all its rows.
	 */
	protected void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View item = listAdapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
