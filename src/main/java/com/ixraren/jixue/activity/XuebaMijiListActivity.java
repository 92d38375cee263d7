/*
 * Lists, in a pull-to-refresh view, the articles published by the user_id extra, sorted with
 * DateDescComparator, and opens XuebaMijiDetailActivity for the tapped one. On start, loadArticles
 * shows a cached page and asks for the latest page when the cache is missing, unreadable or over a
 * minute old. requestArticles takes one of three load types, which also serve as request ids.
 * onResult clears the list only for a latest load, bindArticles appends, sorts and refreshes the
 * adapter, and the reply is cached while shouldCache is set.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.NoticeAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.ExtendedUserInfo;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuebaMijiListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private int userId;
	/**
	 * Mirrors the has_more flag of the last bound reply, except in the newer-pull case handled in
	 * onResult.
	 */
	boolean hasMore;
	
	private NoticeAdapter adapter;
	PullToRefreshListView listView;
	
	private ArrayList<ExtendedUserInfo> articles;
	
	/**
	 * Set when a fresh reply must be written to the cache. onResult clears it after the first
	 * write, so later pages are not stored.
	 */
	private boolean shouldCache;
	
	private final static int LOAD_NEWER = 1;
	private final static int LOAD_OLDER = 2;
	private final static int LOAD_LATEST = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_xueba_miji_list);
		
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		((TextView)findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_xueba_miji_list);
		
		userId = getIntent().getIntExtra("user_id", 0);
		
		listView = (PullToRefreshListView)findViewById(AppResources.ViewIds.miji_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new XuebaListRefreshListener(this));
		
		articles = new ArrayList<ExtendedUserInfo>();
		adapter = new NoticeAdapter(this, articles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadArticles(false);
	}
	
	
	/**
	 * 加载学吧秘籍文章列表数据
	 * 
	 * @param forceLoad
	 */
	private void loadArticles(boolean forceLoad) {
		if(forceLoad) {
			requestArticles(LOAD_NEWER);
		}else {
			// forceLoad is always false on this branch, so the flag starts cleared and only a
			// missing, unreadable or stale cache sets it.
			shouldCache = forceLoad;
			String content = FileStore.getInstance().readFileAt("articles" + userId);
			if(content == null || TextUtils.isEmpty(content)) {
				shouldCache = true;
			}else {
				try {
					bindCachedArticles(content);
					
					// 缓存超过一分钟则重新请求
					File file = new File(FileUtil.getCachePath("articles" + userId));
					if(System.currentTimeMillis() - file.lastModified() > 60000L) {
						shouldCache = true;
					}
				} catch(Exception e) {
					if(TupoApplication.debug)
						e.printStackTrace();
					shouldCache = true;
				}
			}
			if(shouldCache) {
				requestArticles(LOAD_LATEST);
			}
		}
		
	}
	
	/**
	 * LOAD_NEWER sends greater 1 with the first article's updateTime, and LOAD_OLDER sends greater
	 * 0 with the last article's updateTime. These are the list's two ends because sortArticles
	 * keeps it in DateDescComparator order. An empty list falls back to update_time 0, and each
	 * request asks for at most 10 articles.
	 */
	void requestArticles(int type) {
		String update_time = "0";
		String greater = null;
		
		switch (type) {
		case LOAD_LATEST:
			update_time = "0";
			greater = "0";
			break;
		case LOAD_NEWER:
			update_time = "0";
			greater = "1";
			if(articles.size() > 0) {
				update_time = articles.get(0).updateTime;
			}
			break;
		case LOAD_OLDER:
			update_time = "0";
			greater = "0";
			if(articles.size() > 0) {
				update_time = articles.get(articles.size() - 1).updateTime;
			}
			break;
		default:
			break;
		}
		
		new RequestTask(type, "http://www.studyapp.example/api/v1.1/article?action=published", RequestTask.MODE_POST, this)
		.execute("author_id", "" + userId, "update_time", update_time,
				"greater", greater, "limit", "10");
	}
	
	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		if(response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			case LOAD_LATEST:
				articles.clear();
				break;
			default:
				break;
			}
			try {
				JSONObject jsonObject = new JSONObject(response.result.resultString);
				jsonObject = jsonObject.getJSONObject("detail");
				// A pull for newer articles reports has_more of those, so it keeps the older ones' flag.
				boolean olderRemain = hasMore;
				boolean hadArticles = !articles.isEmpty();
				bindArticles(jsonObject);
				// Example: with 10 articles and hasMore true, a newer pull whose reply says
				// has_more false still leaves hasMore true. When the list was empty, the reply's
				// own flag stands.
				if(response.id == LOAD_NEWER && hadArticles) {
					hasMore = olderRemain;
				}
				
				// Only the inner detail object of this one reply is stored, which
				// bindCachedArticles can bind directly.
				if(shouldCache) {
					FileStore.getInstance().writeFileAt("articles" + userId, jsonObject.toString());
					shouldCache = false;
				}
			} catch(Exception e) {
				if(TupoApplication.debug)
					e.printStackTrace();
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == AppResources.ViewIds.home) {
			releaseAndFinish();
		}else if(id == AppResources.ViewIds.retry) {
			loadArticles(true);
		}
	}
	
	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		// Every failure ends the pull-to-refresh animation; a failed latest load also calls
		// hideLoading.
		switch (requestId) {
		case LOAD_LATEST:
			hideLoading();
			listView.onRefreshComplete();
			break;
		default:
			listView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, XuebaMijiDetailActivity.class); 
		// The item is read through the parent's adapter rather than articles, so the position is
		// resolved the way the list view counts its rows.
		int docId = ((ExtendedUserInfo)(parent.getAdapter().getItem(position))).docId;
		intent.putExtra("doc_id", docId);
		startActivity(intent);
	}
	
	private void bindCachedArticles(String responseBody) throws Exception {
		JSONObject jsonObject = new JSONObject(responseBody);
		bindArticles(jsonObject);
	}
	
	private void bindArticles(JSONObject jsonObject) throws Exception {
		hasMore = jsonObject.getBoolean("has_more");
		JSONArray jsonArticles = jsonObject.getJSONArray("articles");
		// Articles are appended without checking for ones already listed, and then the whole list
		// is re-sorted.
		for(int i = 0; i < jsonArticles.length(); i++) {
			ExtendedUserInfo article = ResponseParser.parseArticle(jsonArticles.getJSONObject(i));
			articles.add(article);
		}
		sortArticles(articles);
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}
	
	/**排序文章列表为最新在前的顺序
	 * @param articles
	 */
	private void sortArticles(ArrayList<ExtendedUserInfo> articles) {
		Collections.sort(articles, new DateDescComparator(this));
	}
}
