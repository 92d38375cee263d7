/*
 * Shows the title and body of one study-group notice, chosen by the channel_id and index extras.
 * loadData shows a cached copy first and fetches from the network when no readable copy exists or
 * it is older than 60 s. onResult parses the reply and rewrites the cache. parseNotice is the one
 * place that fills the two text views, and both paths use it.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.ContactInfo;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 学团通知详情
 *
 *
 */
public class XuetuanNoticeDetailActivity extends BaseActivity {

	private static final int REQUEST_INITIAL = 0;

	private ContactInfo notice;

	private String channelId;

	/**
	 * Position of the notice within the channel, 0 when the extra is absent; it appears in both
	 * the request and the cache key.
	 */
	private int index;
	private TextView titleView;

	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_xuetuan_notice_detail);

		findViewById(R.id.home).setOnClickListener(this);

		TextView txtTitle = (TextView) findViewById(R.id.home_left);
		txtTitle.setText(R.string.title_activity_xuetuan_notice_detail);

		Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		index = intent.getIntExtra("index", 0);

		// Views must be bound before loadData, because a cached notice is parsed and displayed
		// inside that call.
		bindViews();

		loadData(false);
	}

	private void bindViews() {
		titleView = (TextView)findViewById(R.id.notice_title);
		contentView = (TextView)findViewById(R.id.notice_content);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id == R.id.retry) {

			loadData(true);
		}
	}

	@Override
	public void onResult(ApiResponse resp) {
		super.onResult(resp);
		// No request id is checked, since this screen sends only one kind of request.
		if (resp.result.resultCode == Result.CODE_OK) {
			try {
				JSONObject data = new JSONObject(resp.result.resultString);
				JSONObject detail = data.getJSONObject("detail");
				parseNotice(detail);
				// The cache key is notice followed by channel id and index; for example, channel
				// 12 and index 3 give notice123.
				FileStore.getInstance().writeFileAt("notice" + channelId + index, detail.toString());
			} catch (Exception ex) {
				if (TupoApplication.debug) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void loadData(boolean reload) {
		if (reload) {
			requestDetail();
		} else {
			boolean loadRemoteData = true;
			String contents = FileStore.getInstance().readFileAt("notice" + channelId + index);
			if (null != contents && !TextUtils.isEmpty(contents)) {
				try {
					// Parsing comes before the age check, so a stale notice is still shown while
					// it is fetched again; a parse failure leaves loadRemoteData true.
					parseCachedJson(contents);

					File file = new File(FileUtil.getCachePath("notice" + channelId + index));
					loadRemoteData = System.currentTimeMillis() - file.lastModified() > 60000L;
				} catch (Exception ex) {
					if (TupoApplication.debug) {
						ex.printStackTrace();
					}
				}
			}
			if (loadRemoteData) {
				requestDetail();
			}
		}
	}

	private void requestDetail() {
		new RequestTask(REQUEST_INITIAL, "http://www.studyapp.example/api/v1.1/xuetuan/notice?action=detail", RequestTask.MODE_POST, this)
				.execute("channel_id", channelId, "index", "" + index);
	}

	private void parseCachedJson(String data) throws Exception {
		JSONObject detail = new JSONObject(data);
		parseNotice(detail);
	}

	private void parseNotice(JSONObject detail) throws Exception {
		// detail must hold a notice object, because getJSONObject throws otherwise, and loadData
		// or onResult catches that exception.
		notice = ResponseParser.parseArticleText(detail.getJSONObject("notice"));
		// The title comes from title and the body from text of the parsed notice.
		titleView.setText(notice.title);
		contentView.setText(notice.text);
	}
}
