/*
 * Shows one study group's detail screen from the channel id and name passed in the intent.
 * loadDetail either binds a cached detail JSON or posts a detail request; bindDetail turns that
 * JSON into the group info, the leader card, the member grid and the join, chat, quit or full
 * buttons. Replies come back through onResult by request id: 0 is the detail fetch, which is also
 * written to a per-channel cache file, 1 shows the server message and reloads on success, and 2
 * reloads. Clicks open the info editor (leader only), the notice list, profiles, the member list
 * or chat, and an OK result from the info editor forces a reload.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.TuanyuanAdapter;
import com.ixraren.jixue.adapter.TuanyuanAdapter.GridMember;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model2.ChatRecord;
import com.ixraren.jixue.util.CommonUtil;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;

public class XuetuanDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * The user type values decide which profile screen openMemberProfile opens; any other type
	 * opens nothing.
	 */
	private static final int USER_TYPE_STUDENT = 1;
	private static final int USER_TYPE_TEACHER = 2;

	/**
	 * Request code for the info editor; onActivityResult reloads the detail only when this request
	 * returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_INFO = 3;

	/**
	 * The join, chat and full actions are shown or hidden by bindDetail according to the current
	 * user's role and whether the group can be joined.
	 */
	private View				actionJoin;

	private View				actionChat;

	private View				actionFull;

	private ImageView			photoView;
	private ImageView			infoArrow;
	private TextView			titleView;
	private TextView			idView;
	private TextView			briefView;
	private TextView			noticeView;
	private ImageView			leaderPhotoView;
	private TextView			leaderNameView;
	private TextView			leaderBriefView;
	private TextView			allCountView;
	private TextView			memberCountView;
	private GridView			memberGrid;
	private TuanyuanAdapter		memberAdapter;
	private ArrayList<GridMember>	members;

	/**
	 * Used both as the request parameter and as the suffix of the cache key "xuetuan_detail" +
	 * channelId.
	 */
	String channelId;

	private String channelName;
	private String photoUrl;
	private String description;

	/**
	 * A value of -1 means no detail has been bound yet; openMemberProfile returns early for id -1,
	 * so tapping the leader card before the data arrives does nothing.
	 */
	private int leaderUserType = -1;
	private int leaderUserId = -1;
	private String leaderNickName = "";
	private TextView rightButton;

	/**
	 * Role reported by the server: 0 is no membership, and 4 and 5 are the only other roles
	 * bindDetail reacts to.
	 */
	private int currentUserRole;

	private boolean canJoin;
	private int numOfUsers;
	private int maxNumOfUsers;

	private static final int TYPE_NONE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_xuetuan_detail);
		currentUserRole = TYPE_NONE;
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		rightButton = (TextView) findViewById(AppResources.ViewIds.name_right);
		rightButton.setOnClickListener(this);
		// The quit button stays hidden until bindDetail sees role 5.
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setText(AppResources.StringIds.xuetuan_quit);

		final Intent intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		channelName = intent.getStringExtra("channel_name");
		titleView = (TextView) findViewById(AppResources.ViewIds.home_left);
		titleView.setText(channelName);
		titleView.requestFocus();
		actionJoin = findViewById(AppResources.ViewIds.action_join);
		actionChat = findViewById(AppResources.ViewIds.action_chat);
		actionFull = findViewById(AppResources.ViewIds.action_full);
		actionJoin.setOnClickListener(this);
		actionChat.setOnClickListener(this);
		actionFull.setOnClickListener(this);
		findViewById(AppResources.ViewIds.action_chat).setOnClickListener(this);
		findViewById(AppResources.ViewIds.xuetuan_info_action).setOnClickListener(this);
		findViewById(AppResources.ViewIds.xuetuan_notice_action).setOnClickListener(this);
		findViewById(AppResources.ViewIds.xuetuan_tuanzhang_action).setOnClickListener(this);
		findViewById(AppResources.ViewIds.xuetuan_tuanyuan_action).setOnClickListener(this);
		// 学团信息
		photoView = (ImageView) findViewById(AppResources.ViewIds.photo);
		infoArrow = (ImageView) findViewById(AppResources.ViewIds.info_arrow);
		idView = (TextView) findViewById(AppResources.ViewIds.xuetuan_id);
		briefView = (TextView) findViewById(AppResources.ViewIds.xuetuan_brif);
		noticeView = (TextView) findViewById(AppResources.ViewIds.xuetuan_notice);
		// 团长
		leaderPhotoView = (ImageView) findViewById(AppResources.ViewIds.tuanzhang_photo);
		leaderNameView = (TextView) findViewById(AppResources.ViewIds.tuanzhang_name);
		leaderBriefView = (TextView) findViewById(AppResources.ViewIds.tuanzhang_brif);

		allCountView = (TextView) findViewById(AppResources.ViewIds.alltuan_count);
		memberCountView = (TextView) findViewById(AppResources.ViewIds.tuanyuan_count);
		memberGrid = (GridView) findViewById(AppResources.ViewIds.tuanyuan_grid);
		// The adapter holds this same list, so bindDetail refills it in place and notifies the
		// adapter rather than replacing it.
		members = new ArrayList<GridMember>();
		memberAdapter = new TuanyuanAdapter(this, members);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(this);
		// Passing false lets a fresh cached copy stand in for the network request.
		loadDetail(false);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (id == AppResources.ViewIds.retry) {
			loadDetail(true);
		} else if (id == AppResources.ViewIds.action_join) {
			if (CommonUtil.checkLogin(this)) {
				showJoinConfirm();
			}
		} else if (id == AppResources.ViewIds.name_right) {
			showQuitConfirm();
		} else if(id == AppResources.ViewIds.action_full){
			// 学团已满时不处理
		} else if (id == AppResources.ViewIds.xuetuan_info_action) {
			// Only the logged-in leader can open the editor; for anyone else the click is ignored.
			if (CommonUtil.checkLogin(this) && TupoApplication.user.userId == leaderUserId) {
				final Intent intent = new Intent(this, XuetuanInfoActivity.class);
				intent.putExtra("channel_id", channelId);
				intent.putExtra("channel_name", channelName);
				intent.putExtra("image_url", photoUrl);
				intent.putExtra("description", description);
				// Started for a result so that a saved edit comes back as RESULT_OK and triggers a
				// forced reload.
				startActivityForResult(intent, REQUEST_CODE_INFO);
			}

		} else if (id == AppResources.ViewIds.xuetuan_notice_action) {
			final Intent intent = new Intent(this, XuetuanNoticeListActivity.class);
			// Tells the notice list whether the current user is the group leader.
			intent.putExtra("istuanzhang", TupoApplication.user.userId == leaderUserId ? true : false);
			intent.putExtra("channel_id", channelId);
			intent.putExtra("channel_name", channelName);
			startActivity(intent);

		} else if (id == AppResources.ViewIds.xuetuan_tuanzhang_action) {
			openMemberProfile(leaderUserType, leaderUserId, leaderNickName);

		} else if (id == AppResources.ViewIds.xuetuan_tuanyuan_action) {
			Intent intent = new Intent(this, XuetuanMemberListActivity.class);
			intent.putExtra("channel_id", channelId);
			intent.putExtra("channel_name", channelName);
			startActivity(intent);

		} else if (id == AppResources.ViewIds.action_chat) {
			// When source is 2, the chat button closes this screen instead of starting
			// ChatActivity.
			if(source == 2){
				releaseAndFinish();
			}else{
				final Intent intent = new Intent(this,ChatActivity.class);
				intent.putExtra("source", 4);
				// Chat type 4 is used for teachers and 5 for everyone else.
				intent.putExtra("chat_type", TupoApplication.isTeacher ? 4 : 5);
				intent.putExtra("contact", new ChatRecord(channelName, channelId,leaderUserId));
				startActivity(intent);
			}	
		}
	}

	@Override
	public void onResult(ApiResponse apiResp) {
		super.onResult(apiResp);
		// Replies whose result code is not OK get no handling here beyond the base class.
		if (apiResp.result.resultCode == Result.CODE_OK) {
			switch (apiResp.id) {
			case 0:
				try {
					// The cache file is written only after bindDetail succeeds, so a reply that
					// fails to bind is never cached.
					final JSONObject detail = new JSONObject(apiResp.result.resultString).getJSONObject("detail");
					bindDetail(detail);
					// 缓存结果
					FileStore.getInstance().writeFileAt("xuetuan_detail" + channelId, detail.toString());
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
				break;

			case 1:
				try {
					final JSONObject detail = new JSONObject(apiResp.result.resultString).getJSONObject("detail");
					// The server message is shown in a toast either way; only err_code 0 counts as
					// success and forces a fresh detail request.
					final int code = detail.getInt("err_code");
					ToastUtils.showToastText(detail.getString("err_content"));
					if (code == 0) {
						loadDetail(true);
					}
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				loadDetail(true);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_INFO:
				loadDetail(true);
				break;
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		// Only the detail request (requestId 0) shows the retry view, and retry reloads with the cache
		// skipped.
		switch (requestId) {
		case 0:
			showRetry();
			break;
		}
	}

	/**
	 * With requestAnyway true the cache is skipped; otherwise the cached JSON is bound first and
	 * the server is asked only when the cache is missing, unreadable or stale.
	 */
	private void loadDetail(boolean requestAnyway) {
		if (requestAnyway) {
			requestDetail();
		} else {
			boolean requestServer = true;
			String json = FileStore.getInstance().readFileAt("xuetuan_detail" + channelId);
			if (json != null && !TextUtils.isEmpty(json)) {
				try {
					parseDetailJson(json);
					File file = new File(FileUtil.getCachePath("xuetuan_detail" + channelId));
					// The cache counts as fresh for 60 * 1000 = 60000 ms. A file written 45 s ago
					// skips the request, while one written 90 s ago is still shown but refetched.
					// A missing file gives lastModified 0, so a request is made; a parse failure
					// also keeps requestServer true.
					if (System.currentTimeMillis() - file.lastModified() <= 60 * 1000) {
						requestServer = false;
					}
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
			}
			if (requestServer) {
				requestDetail();
			}
		}
	}

	private void parseDetailJson(String json) throws Exception {
		JSONObject jsonObj = new JSONObject(json);
		bindDetail(jsonObj);
	}

	/**
	 * Any missing key throws partway through, leaving the views already set updated and the rest
	 * unchanged.
	 */
	private void bindDetail(JSONObject jsonObj) throws Exception {
		JSONObject xuetuanObj = jsonObj.getJSONObject("xuetuan");
		photoUrl = xuetuanObj.getString("photo_url");
		description = xuetuanObj.getString("description");
		ImageLoaderHelper.getInstance().displayImage(photoUrl, photoView);
		idView.setText(String.valueOf(xuetuanObj.getString("channel_no")));
		briefView.setText(description);
		JSONArray jaNotices = xuetuanObj.getJSONArray("public_notices");
		// Only the first notice is shown, by title or by its text when the title is empty; with no
		// notices the view keeps its previous text.
		if (jaNotices.length() > 0) {
			JSONObject jo = jaNotices.getJSONObject(0);
			String title = jo.getString("title");
			if (!TextUtils.isEmpty(title)) {
				noticeView.setText(title);
			} else {
				noticeView.setText(jo.getString("text"));
			}
		}
		// Only the first leader is used; an empty leaders array throws here.
		JSONObject jo = xuetuanObj.getJSONArray("leaders").getJSONObject(0);
		leaderUserId = jo.getInt("user_id");
		leaderUserType = jo.getInt("user_type");
		leaderNickName = jo.getString("nick_name");
		ImageLoaderHelper.getInstance().displayImage(jo.getString("photo_url"), leaderPhotoView);
		leaderNameView.setText(jo.getString("nick_name"));
		leaderBriefView.setText(jo.getString("school"));
		allCountView.setText(String.valueOf(jo.getInt("num_of_xuetuans")));

		// The edit arrow is shown to the leader and never hidden again by this method.
		if (TupoApplication.user.userId == leaderUserId) {
			infoArrow.setVisibility(View.VISIBLE);
		}
		int numOfXuetuans = xuetuanObj.getInt("num_of_users");
		memberCountView.setText(String.valueOf(numOfXuetuans));
		JSONArray jaUsers = xuetuanObj.getJSONArray("members");
		// Clearing first keeps a reload from appending duplicate members.
		members.clear();
		for (int i = 0; i < jaUsers.length(); i++) {
			jo = jaUsers.getJSONObject(i);
			GridMember gm = new GridMember();
			gm.name = jo.getString("nick_name");
			gm.avatarUrl = jo.getString("photo_url");
			gm.role = jo.getInt("user_type");
			gm.id = jo.getInt("user_id");
			members.add(gm);
		}
		memberAdapter.notifyDataSetChanged();

		xuetuanObj.getBoolean("current_user_in_this_xuetuan");
		currentUserRole = xuetuanObj.getInt("current_user_role");
		canJoin = xuetuanObj.getBoolean("can_join");
		numOfUsers = xuetuanObj.getInt("num_of_users");
		maxNumOfUsers = xuetuanObj.getInt("max_num_of_users");
		// A full group cannot be joined whatever can_join says: with 30 of 30 users, canJoin
		// becomes false, so the full action shows and the join action hides.
		if(numOfUsers >= maxNumOfUsers){
			canJoin = false;
		}
		// Role 0 shows join or full, 4 hides the whole action bar, and 5 shows chat and quit; any
		// other role leaves visibility as it was.
		switch (currentUserRole) {
		case TYPE_NONE:
			actionJoin.setVisibility(canJoin ? View.VISIBLE : View.GONE);
			rightButton.setVisibility(View.GONE);
			actionChat.setVisibility(View.GONE);
			actionFull.setVisibility(!canJoin ? View.VISIBLE : View.GONE);
			break;
		case 4:
			findViewById(AppResources.ViewIds.action).setVisibility(View.GONE);

			break;
		case 5:
			actionJoin.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			actionChat.setVisibility(View.VISIBLE);
			actionFull.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GridMember m = (GridMember) parent.getAdapter().getItem(position);
		openMemberProfile(m.role, m.id, m.name);
	}

	private void openMemberProfile(int role, int id, String name) {
		if (id == -1) {
			return;
		}
		Intent intent;
		switch (role) {
		case USER_TYPE_STUDENT:
			intent = new Intent(this, StudentDetailActivity.class);
			intent.putExtra("user_id", id);
			intent.putExtra("nick_name", name);
			startActivity(intent);
			break;
		case USER_TYPE_TEACHER:
			// The teacher profile is skipped only when source is 3 and the tapped id equals the
			// user_id extra this screen was opened with.
			if (source == 3 && getIntent().getIntExtra("user_id", -1) == id) {
				// 如果是从老师进来的，点老师直接退出。
				releaseAndFinish();
			} else {
				intent = new Intent(this, TeacherDetailActivity.class);
				intent.putExtra("user_id", id);
				intent.putExtra("channel_id", channelId);
				intent.putExtra("source", 4);
				startActivity(intent);
			}
			break;
		}
	}

	private void requestDetail() {
		RequestTask trequest;
		// Request id 0 ties the reply to case 0 in onResult and to the retry view in onError.
		trequest = new RequestTask(0, "https://www.study.example/api/v1.1/xuetuan?action=detail", RequestTask.MODE_POST, this);
		trequest.execute("channel_id", channelId);
	}

	private DialogInterface.OnClickListener	quitListener	= new XuetuanQuitClickListener( this);

	private void showJoinConfirm() {
		DialogHelper.showConfirmDialog(this, joinListener, "确定申请加入学团");
	}

	private DialogInterface.OnClickListener	joinListener	= new XuetuanJoinClickListener( this);
	
	private void showQuitConfirm() {
		DialogHelper.showConfirmDialog(this, quitListener, "确定退出学团");
	}


}
