/*
 * Lists the notices of one study group and lets the group owner, flagged by the istuanzhang extra,
 * publish new ones. The list can be pulled at both ends. loadPage sends the first notice's index
 * to ask for newer entries or the last notice's index to ask for older ones, and uses the load
 * direction as the request id. onResult clears the list only for an initial load; parseNotices
 * then appends the reply, sorts the whole list with NoticeIdDescComparator and ends the refresh.
 * Replies are written to a per-channel cache while needReload is set, and a successful publish
 * triggers a fresh initial load.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.NoticeListAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.ContactInfo;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学团通知列表
 *
 *
 */
public class XuetuanNoticeListActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Load directions double as request ids. Since 0 is REQUEST_INITIAL, the retry view in onError and
	 * the list clearing in onResult apply only to the initial load.
	 */
	private static final int LOAD_NEWER = 1;
	private static final int LOAD_OLDER = 2;

	private static final int REQUEST_INITIAL = 0;
	/**
	 * Request code for PublishNoticeActivity; onActivityResult reloads the list when that screen
	 * returns RESULT_OK.
	 */
	private static final int REQUEST_PUBLISH = 3;

	PullToRefreshListView listView;

	private String channelId;
	private boolean isOwner;
	private TextView createButton;
	private NoticeListAdapter adapter;
	private ArrayList<ContactInfo> notices;
	/**
	 * Marks the next parsed reply for writing to the cache, and is cleared once that write is
	 * done.
	 */
	private boolean needReload;
	boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_xuetuan_notice_list);

		findViewById(R.id.home).setOnClickListener(this);

		TextView txtTitle = (TextView) findViewById(R.id.home_left);
		txtTitle.setText(R.string.title_activity_xuetuan_notice_list);

		createButton = (TextView) findViewById(R.id.name_right);
		createButton.setOnClickListener(this);
		createButton.setText(R.string.create);

		Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		isOwner = intent.getBooleanExtra("istuanzhang", false);

		// The create button is made visible here only for owners.
		if (isOwner) {
			createButton.setVisibility(View.VISIBLE);
		}

		listView = (PullToRefreshListView) findViewById(R.id.notice_list);
		// BOTH lets the list be pulled from its top and from its bottom, which gives the two load
		// directions.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new XuetuanNoticeRefreshListener(this));

		notices = new ArrayList<ContactInfo>();
		adapter = new NoticeListAdapter(this, notices);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		loadData(false);
	}

	private void loadData(boolean reload) {
		if (reload) {
			loadPage(REQUEST_INITIAL);
		} else {
			needReload = reload;

			String contents = FileStore.getInstance().readFileAt("notices" + channelId);
			if (null != contents && !TextUtils.isEmpty(contents)) {
				try {
					// The cache is parsed before the age check, so a stale list stays visible
					// while an initial load is requested, and that load's reply then clears and
					// replaces it.
					parseCachedJson(contents);
					File file = new File(FileUtil.getCachePath("notices" + channelId));
					long timespan = System.currentTimeMillis() - file.lastModified();
					if (timespan > 60000L) {
						needReload = true;
					}
				} catch (Exception ex) {
					if (TupoApplication.debug) {
						ex.printStackTrace();
					}
					needReload = true;
				}
			} else {
				needReload = true;
			}

			if (needReload) {
				loadPage(REQUEST_INITIAL);
			}
		}
	}

	void loadPage(int dir) {
		String greater = null;
		int index = -1;

		// Example: with notices at indexes 9, 8, 7 in list order, LOAD_OLDER sends index 7 with
		// greater 0, LOAD_NEWER sends index 9 with greater 1, and REQUEST_INITIAL sends index -1
		// with greater 0. An empty list also sends index -1.
		switch (dir) {
		case LOAD_OLDER:
			greater = "0";
			if (notices.size() > 0) {
				index = notices.get(notices.size() - 1).index;
			}
			break;

		case LOAD_NEWER:
			greater = "1";
			if (notices.size() > 0) {
				index = notices.get(0).index;
			}
			break;

		case REQUEST_INITIAL:
			greater = "0";
			break;
		}

		// dir becomes the request id, so onResult and onError can tell which direction a reply
		// belongs to.
		new RequestTask(dir, "http://www.studyapp.example/api/v1.1/xuetuan/notice?action=list", RequestTask.MODE_POST, this)
		.execute("channel_id", channelId, "index", "" + index, "greater", greater, "limit", "10");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id == R.id.name_right) {
			Intent intent = new Intent(this, PublishNoticeActivity.class);
			intent.putExtra("channel_id", channelId);
			startActivityForResult(intent, REQUEST_PUBLISH);
		} else if (id == R.id.retry) {
			// Retry sends an initial load directly and leaves needReload as it was.
			loadPage(REQUEST_INITIAL);
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		switch (requestId) {
		case  REQUEST_INITIAL:
			showRetry();
			break;
		}
		// The refresh indicator is reset for every failed request, while the retry view is shown
		// only for the initial one.
		listView.onRefreshComplete();
	}

	@Override
	public void onResult(ApiResponse resp) {
		super.onResult(resp);
		if (resp.result.resultCode == Result.CODE_OK) {
			switch (resp.id) {
			case REQUEST_INITIAL:
				// An initial reply replaces the list, while newer and older replies are added to
				// it.
				notices.clear();
				break;
			}

			try {
				JSONObject data = new JSONObject(resp.result.resultString);
				JSONObject detail = data.getJSONObject("detail");
				parseNotices(detail);

				// This response's detail is written: needReload is set only with an initial load,
				// whose reply replaces the whole list.
				if (needReload) {
					FileStore.getInstance().writeFileAt("notices" + channelId, detail.toString());
					needReload = false;
				}

			} catch (Exception ex) {
				if (TupoApplication.debug) {
					ex.printStackTrace();
				}
				if (resp.id == REQUEST_INITIAL) {
					showRetry();
				}
				// A parse failure may have stopped parseNotices before its own onRefreshComplete,
				// so the indicator is reset here.
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PUBLISH:
				// loadData(true) sends an initial load that clears the list, and needReload is set
				// so that the reply handled in onResult is written to the cache.
				loadData(true);
				needReload = true;
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, XuetuanNoticeDetailActivity.class);
		intent.putExtra("channel_id", channelId);
		// The notice's index is passed as the detail screen's index.
		intent.putExtra("index", ((ContactInfo) parent.getAdapter().getItem(position)).index);

		startActivity(intent);
	}

	private void parseCachedJson(String data) throws Exception {
		JSONObject detail = new JSONObject(data);
		parseNotices(detail);
	}

	private void parseNotices(JSONObject detail) throws Exception {
		hasMore = detail.getBoolean("has_more");

		JSONArray noticesJson = detail.getJSONArray("notices");
		// Each reply is appended before sorting, so newer and older pages merge into one order.
		for (int i = 0; i < noticesJson.length(); ++i) {
			JSONObject item = noticesJson.getJSONObject(i);
			ContactInfo notice = ResponseParser.parseArticleSummary(item);
			notices.add(notice);
		}

		// Sorting the whole list keeps its first and last entries as the ends that loadPage reads
		// for newer and older requests.
		sortNotices(notices);
		adapter.notifyDataSetChanged();

		listView.onRefreshComplete();
	}

	private void sortNotices(ArrayList<ContactInfo> noticeList) {
		Collections.sort(noticeList, new NoticeIdDescComparator(this));
	}
}
