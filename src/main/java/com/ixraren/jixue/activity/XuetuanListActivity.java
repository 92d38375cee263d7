/*
 * Shows a paged list of study groups for TupoApplication.user, requesting ten entries per page and
 * loading more when the list is pulled from its bottom edge. loadData chooses between a per-user
 * cache file and the network. requestPage posts the page request, and its reply comes back through
 * onResult or onError. parseList serves both the cache and the network paths: it records the page
 * count and appends entries to items, then notifies the adapter. Tapping a group row opens
 * XuetuanDetailActivity for that group.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.TeamListAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学团列表
 * @remark onCreate  页面初始化
 * 		   loadData  加载网络或本地数据
 * 		   requestPage 发网络请求
 * 		   onError   错误回调
 * 		   onResult  接收网络请求结果
 *		   onClick   点击事件
 *		   parseCachedJson 解析本地缓存数据
 *		   parseList 解析获取的数据
 *
 */
public class XuetuanListActivity extends BaseActivity implements OnItemClickListener {

	PullToRefreshListView listView;

	private static final int REQUEST_INITIAL = 0;
	/**
	 * Posted 500 ms after a load-more past the last page; XuetuanListHandler then ends the refresh.
	 */
	private static final int MSG_REFRESH_DONE = 0x1;

	/**
	 * 1-based page number sent with each request; requestPage advances it before loading more and
	 * nothing here resets it, so a retry asks for the page last requested.
	 */
	private int page = 1;
	private TeamListAdapter adapter;
	private ArrayList<Xuetuan> items;
	/**
	 * When true, the next successful list reply is written to the cache file, and onResult then
	 * clears it.
	 */
	private boolean needReload;
	private View emptyView;

	private Handler handler = new XuetuanListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_xuetuan_list);

		findViewById(R.id.home).setOnClickListener(this);

		TextView txtTitle = (TextView) findViewById(R.id.home_left);
		txtTitle.setText(R.string.title_activity_xuetuan_list);

		emptyView = findViewById(R.id.empty_layout);
		emptyView.setVisibility(View.GONE);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		// Only pulling past the bottom of the list fires the refresh listener, which makes it a
		// load-more gesture rather than a reload.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new XuetuanListLoadMoreListener(this));

		items = new ArrayList<Xuetuan>();
		adapter = new TeamListAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		loadData(false);
	}

	/**
	 * With reload set, the cache is skipped and requestPage(false) is called. Otherwise a cached
	 * list younger than 60 s is shown, and a missing, stale or unreadable cache triggers a network
	 * request.
	 */
	private void loadData(boolean reload) {
		if (reload) {
			requestPage(false);
		} else {
			needReload = reload;

			// The cache key is the user id followed by xuetuans, so each user id has its own
			// cached list.
			String contents = FileStore.getInstance().readFileAt(TupoApplication.user.userId + "xuetuans");
			if (null != contents && !TextUtils.isEmpty(contents)) {
				try {
					File file = new File(FileUtil.getCachePath(TupoApplication.user.userId + "xuetuans"));
					// Age comes from the cache file's modification time, so the 60 s window
					// restarts on each cache write. For example, a file written 75000 ms ago gives
					// 75000 > 60000, so a network request is made.
					long timespan = System.currentTimeMillis() - file.lastModified();
					if (timespan > 60000L) {
						needReload = true;
					} else {
						parseCachedJson(contents);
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
				requestPage(false);
			}
		}
	}

	private int totalPages;
	private boolean hasMore;

	/**
	 * With nextPage set, the counter is advanced first, and once it passes totalPages only a toast
	 * and the delayed message follow. Example: totalPages 3 and page 3 become page 4, and since 4
	 * > 3 nothing is fetched while page stays 4.
	 */
	final void requestPage(boolean nextPage) {
		if (nextPage) {
			page++;
			if (page > totalPages) {
				ToastUtils.showToast(R.string.toast_refresh_data_ok);
				handler.sendEmptyMessageDelayed(MSG_REFRESH_DONE, 500L);
				return;
			}
		}
		// Every page, first or later, uses request id REQUEST_INITIAL, so onResult and onError
		// treat them alike.
		new RequestTask(REQUEST_INITIAL, "http://www.studyapp.example/api/v1.1/xuetuan?action=list", RequestTask.MODE_POST, this)
				.execute("page", "" + page, "page_size", "10");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			releaseAndFinish();

		} else if (id == R.id.retry) {// 重新加载
			// A reload skips the cache and fetches the current page again.
			loadData(true);
		}
	}

	@Override
	public void onResult(ApiResponse resp) {
		super.onResult(resp);

		if (resp.result.resultCode == Result.CODE_OK) {
			switch (resp.id) {
			case REQUEST_INITIAL: {
				try {
					JSONObject data = new JSONObject(resp.result.resultString);

					JSONObject detail = data.getJSONObject("detail");
					parseList(detail);

					// A reload from the retry button leaves needReload as an earlier load set it,
					// so that reply is cached only if the earlier load had asked for a fresh copy.
					if (needReload) {
						// Only the detail object is stored, which is the shape parseCachedJson
						// later hands to parseList.
						FileStore.getInstance().writeFileAt(TupoApplication.user.userId + "xuetuans", detail.toString());
						needReload = false;
					}
				} catch (Exception ex) {
					if (TupoApplication.debug) {
						ex.printStackTrace();
					}
				}
				break;
			}
			}
		}

		// This runs whatever the result code is, so the pull indicator is reset after every reply.
		listView.onRefreshComplete();
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		switch (requestId) {
		case REQUEST_INITIAL:
			showRetry();
			listView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows of view type 1 carry a Xuetuan; other row types do nothing on tap.
		switch (parent.getAdapter().getItemViewType(position)) {
		case 1:
			Xuetuan xuetuan = (Xuetuan) parent.getAdapter().getItem(position);

			Intent intent = new Intent(this, XuetuanDetailActivity.class);
			intent.putExtra("channel_id", xuetuan.channelId);
			intent.putExtra("channel_name", xuetuan.channelName);

			startActivity(intent);
			break;
		}
	}

	private void parseCachedJson(String data) throws Exception {
		JSONObject detail = new JSONObject(data);
		parseList(detail);
	}

	private void parseList(JSONObject detail) throws Exception {
		// totalPages is the bound requestPage checks. getInt and getBoolean throw on a missing
		// key, and both loadData and onResult catch the exception.
		totalPages = detail.getInt("total_page");
		hasMore = detail.getBoolean("has_more");

		JSONArray xuetuans = detail.getJSONArray("xuetuans");
		// An empty array hides the list and shows emptyView, leaving items as it was.
		if (0 == xuetuans.length()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			// Entries are appended and never replace earlier ones, so each loaded page extends the
			// list.
			for (int i = 0; i < xuetuans.length(); ++i) {
				JSONObject jtuan = xuetuans.getJSONObject(i);
				items.add(ResponseParser.parseXuetuan(jtuan));
			}
			adapter.notifyDataSetChanged();
		}
	}
}
