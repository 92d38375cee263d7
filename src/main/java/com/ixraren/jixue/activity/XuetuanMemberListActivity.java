/*
 * Lists the members of one study group, identified by the channel_id extra. A tap either opens
 * that member's profile or, when the screen is started with get_xuetuan_member 31, returns the
 * chosen member to the caller. loadData shows a cached member list at once and asks the network
 * when the cache is missing, unreadable or older than 60 s. requestMembers posts the request, and
 * onResult parses the reply and writes it to the cache. parseMembers rebuilds the members list
 * from a detail object, so the cached copy and the network copy replace each other instead of
 * piling up.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.MemberListAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.Member;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成员列表
 *
 *
 */
public class XuetuanMemberListActivity extends BaseActivity implements OnItemClickListener {

	private ListView listView;

	private static final int REQUEST_INITIAL = 0;

	private MemberListAdapter adapter;
	private String channelName;
	private String channelId;

	/**
	 * Mode value read from the get_xuetuan_member extra, 0 when absent; only 31 switches item taps
	 * into pick-and-return.
	 */
	private int source;

	private ArrayList<Member> members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(this, R.layout.activity_xuetuan_member_list);

		findViewById(R.id.home).setOnClickListener(this);

		Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		channelName = intent.getStringExtra("channel_name");

		TextView txtTitle = (TextView) findViewById(R.id.home_left);
		txtTitle.setText(channelName);

		source = intent.getIntExtra("get_xuetuan_member", 0);

		listView = (ListView) findViewById(R.id.list);

		members = new ArrayList<Member>();
		adapter = new MemberListAdapter(this, members);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		loadData(false);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id != R.id.join && id == R.id.retry) {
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
					parseMembers(detail);
					// Every successful parse rewrites the cache keyed by xuetuan_members plus the
					// channel id, which also restarts the 60 s age that loadData checks.
					FileStore.getInstance().writeFileAt("xuetuan_members" + channelId, detail.toString());
				} catch (Exception ex) {
					if (TupoApplication.debug) {
						ex.printStackTrace();
					}
				}
				break;
			}
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		switch (requestId) {
		case REQUEST_INITIAL:
			showRetry();
			break;
		}
	}

	private void loadData(boolean reload) {
		if (reload) {
			requestMembers();
		} else {
			boolean loadRemoteData = true;
			String contents = FileStore.getInstance().readFileAt("xuetuan_members" + channelId);
			if (null != contents && !TextUtils.isEmpty(contents)) {
				try {
					// The cache is parsed before its age is checked, so even a stale list is on
					// screen while a fresh one is requested.
					parseCachedJson(contents);

					File file = new File(FileUtil.getCachePath("xuetuan_members" + channelId));
					// Example: a file last written 90000 ms ago gives true and a request; one
					// written 30000 ms ago gives false. If parsing throws, loadRemoteData stays
					// true.
					loadRemoteData = System.currentTimeMillis() - file.lastModified() > 60000L;
				} catch (Exception ex) {
					if (TupoApplication.debug) {
						ex.printStackTrace();
					}
				}
			}
			if (loadRemoteData) {
				requestMembers();
			}
		}
	}

	private void requestMembers() {
		new RequestTask(REQUEST_INITIAL, "http://www.studyapp.example/api/v1.1/xuetuan?action=getusers", RequestTask.MODE_POST, this)
				.execute("channel_id", channelId);
	}

	private void parseCachedJson(String data) throws Exception {
		JSONObject detail = new JSONObject(data);
		parseMembers(detail);
	}

	private void parseMembers(JSONObject detail) throws Exception {
		JSONArray noticesJson = detail.getJSONArray("users");

		// Clearing first makes each parse a full replacement of the list.
		members.clear();
		for (int i = 0; i < noticesJson.length(); ++i) {
			JSONObject item = noticesJson.getJSONObject(i);
			Member member = new Member();
			// Each key is required: getString and getInt throw on a missing key, which ends the
			// parse, and loadData or onResult catches the exception.
			member.photoUrl = item.getString("photo_url");
			member.nickName = item.getString("nick_name");
			member.sex = item.getInt("sex");
			member.level = item.getInt("level");
			member.grade = item.getInt("grade");
			member.signText = item.getString("sign_text");
			member.description = item.getString("description");
			member.role = item.getInt("role");
			member.userType = item.getInt("user_type");
			member.userId = item.getInt("user_id");

			members.add(member);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows carry their label, not a member.
		if (parent.getAdapter().getItemViewType(position) != MemberListAdapter.MemberListItem.typeItem) {
			return;
		}
		Member member = (Member) parent.getAdapter().getItem(position);
		// 选择成员模式：返回所选成员
		if (31 == source) {
			// The caller receives user_id and nick_name in onActivityResult together with
			// RESULT_OK.
			Intent data = new Intent();
			data.putExtra("user_id", member.userId);
			data.putExtra("nick_name", member.nickName);

			setResult(Activity.RESULT_OK, data);
			releaseAndFinish();

		} else {
			// userType 1 opens the student screen with id and nickname, and 2 opens the teacher
			// screen with the id only; any other type does nothing.
			switch (member.userType) {
			case 1: { // 学生
				Intent intent = new Intent(this, StudentDetailActivity.class);
				intent.putExtra("user_id", member.userId);
				intent.putExtra("nick_name", member.nickName);

				startActivity(intent);
				break;
			}
			case 2: { // 老师
				Intent intent = new Intent(this, TeacherDetailActivity.class);
				intent.putExtra("user_id", member.userId);

				startActivity(intent);
				break;
			}
			}
		}
	}
}
