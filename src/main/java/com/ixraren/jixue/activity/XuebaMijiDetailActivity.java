/*
 * Shows the article named by the doc_id extra as a title plus HTML in a WebView. loadArticle binds
 * the cached copy first. It posts to the detail API when there is no usable cache, the cache is
 * over a minute old, or a retry forces it. onResult binds the reply and rewrites the cache.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.ExtendedUserInfo;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

public class XuebaMijiDetailActivity extends BaseActivity {

	private int docId;
	private ExtendedUserInfo article;
			
	private TextView titleView;
	private WebView contentView;
	
	private final static int REQUEST_LOAD = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_xueba_miji_detail);
		
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		((TextView)findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_xueba_miji_detail);
		
		// A missing extra gives docId 0, which is still used as-is in the cache key and in the
		// request.
		docId = getIntent().getIntExtra("doc_id", 0);
		
		initViews();
		loadArticle(false);
	}
	
	
	private void initViews() {
		titleView = (TextView)findViewById(AppResources.ViewIds.miji_title);
		contentView = (WebView)findViewById(AppResources.ViewIds.miji_content);
		
		contentView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	
	private void loadArticle(boolean forceLoad) {
		// Despite its name, shouldCache here means that a network request is needed. Example: a
		// cache file written 90,000 ms ago is still shown, then 90,000 > 60,000 triggers a
		// refresh; at 30,000 ms the cached copy is used alone.
		boolean shouldCache = false;
		if(forceLoad) {
			requestArticle();
		}else {
			String content = FileStore.getInstance().readFileAt("miji" + docId);
			if(content == null || TextUtils.isEmpty(content)) {
				shouldCache = true;
			}else {
				try {
					bindCachedArticle(content);
					
					// 缓存超过一分钟则重新请求
					File file = new File(FileUtil.getCachePath("miji" + docId));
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
				requestArticle();
			}
		}
	}
	
	private void requestArticle() {
		new RequestTask(REQUEST_LOAD, "http://www.studyapp.example/api/v1.1/article?action=detail", RequestTask.MODE_POST, this)
		.execute("doc_id", "" + docId);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == AppResources.ViewIds.home) {
			releaseAndFinish();
		}else if(id == AppResources.ViewIds.retry) {
			loadArticle(true);
		}
	}

	
	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		if(response.result.resultCode == Result.CODE_OK) {
			try {
				JSONObject jsonObject = new JSONObject(response.result.resultString);
				jsonObject = jsonObject.getJSONObject("detail");
				bindArticle(jsonObject);
				
				// The cache holds the inner detail object, which is why bindCachedArticle binds
				// the stored text directly. The write comes after binding, so a reply that fails
				// to parse leaves the old copy in place.
				FileStore.getInstance().writeFileAt("miji" + docId, jsonObject.toString());
			} catch(Exception e) {
				if(TupoApplication.debug)
					e.printStackTrace();
			}
		}
	}

	
	private void bindCachedArticle(String responseBody) throws Exception {
		JSONObject jsonObject = new JSONObject(responseBody);
		bindArticle(jsonObject);
	}
	
	private void bindArticle(JSONObject jsonObject) throws Exception {
		article = ResponseParser.parseArticleDetail(jsonObject);
		titleView.setText(article.title);
		// A null encoding passes the HTML as plain data rather than base64.
		contentView.loadData(article.richText, "text/html; charset=UTF-8", null);
	}
}
