/*
 * Shows a teacher's profile in a pull-to-refresh list and lets the visitor chat, ask a question or
 * send a gift. onCreate reads the extras and calls requestProfile. onResult parses the reply into
 * teacher, used for the adapter and the title, and into contact, used by the action buttons. A
 * pull, a retry and a returned edit all call requestProfile again. Until a reply has filled
 * contact, only home and retry respond to clicks. List rows lead to a study group, one document or
 * the teacher's document list.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.TeacherDetailAdapter;
import com.ixraren.jixue.adapter.TeacherDetailAdapter.DetailItem;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.keys.ApiEndpoints;
import com.ixraren.jixue.model.ExtendedUserInfo;
import com.ixraren.jixue.model.QuestionDetail;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.util.CommonUtil;

import org.json.JSONObject;

/**
 * 老师详情. Extras: user_id; request_code 0 = this teacher, 1 = a random teacher (no user_id);
 * source (1 = from the private chat, 4 = from the xuetuan channel_id).
 */
public class TeacherDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Id that onResult matches to tell the profile reply from other replies.
	 */
	private static final int REQUEST_PROFILE = 0;
	private static final int REQUEST_EDIT_SIGN = 0;
	private static final int SOURCE_CHAT = 1;
	private static final int SOURCE_XUETUAN = 4;

	PullToRefreshListView listView;
	private Handler handler = new TeacherDetailHandler(this);
	private TeacherDetailAdapter adapter;
	private int userId;
	private int requestCode;
	private String channelId;
	private QuestionDetail teacher;
	private MessageListRecord contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_teacher_detail);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.chat).setOnClickListener(this);
		findViewById(R.id.ask).setOnClickListener(this);
		findViewById(R.id.gift).setOnClickListener(this);

		// This is -1 when the extra is absent; for a random teacher (request_code 1), onResult
		// later replaces it with the loaded teacher's id.
		userId = getIntent().getIntExtra("user_id", -1);
		requestCode = getIntent().getIntExtra("request_code", 0);
		channelId = getIntent().getStringExtra("channel_id");

		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		// 自己的主页可以编辑签名
		adapter = new TeacherDetailAdapter(this, TupoApplication.user.isLoggedIn() && TupoApplication.user.userId == userId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		requestProfile();
	}

	private void requestProfile() {
		RequestTask task = new RequestTask(REQUEST_PROFILE, ApiEndpoints.TUTOR_PROFILE_GET, RequestTask.MODE_POST, this);
		// A random teacher is asked for only on the first load: once a reply sets teacher and
		// userId, a refresh sends user_id so the same teacher comes back. For example, with
		// request_code 1 the first call sends no parameters; if the reply has user id 57, the next
		// pull posts user_id=57.
		if (requestCode == 1 && teacher == null) {
			task.execute();
		} else {
			task.execute("user_id", "" + userId);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestProfile();
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// Parse failures are swallowed, leaving the previous teacher and contact in place; the
		// handler message below is sent whatever the outcome.
		if (response.result.resultCode == Result.CODE_OK && response.id == REQUEST_PROFILE) {
			try {
				JSONObject detail = new JSONObject(response.result.resultString).getJSONObject("detail");
				teacher = ResponseParser.parseTutor(detail);
				contact = ResponseParser.parseContact(detail);
				// Keeps userId in step with the shown teacher, which matters when no user_id came
				// in the intent.
				userId = teacher.userId;
				((TextView) findViewById(R.id.home_left)).setText(teacher.name);
				adapter.setTeacher(teacher);
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		handler.sendEmptyMessage(0);
		// The retry view is shown only when nothing has loaded yet, so a failed refresh keeps the
		// profile on screen.
		if (teacher == null) {
			showRetry();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id == R.id.retry) {
			requestProfile();
		} else if (contact == null) {
			return;
		} else if (id == R.id.chat) {
			if (source == SOURCE_CHAT) {// 从私聊进来的，直接返回
				releaseAndFinish();
			} else if (CommonUtil.checkLogin(this)) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("chat_type", 0);
				intent.putExtra("contact", contact);
				intent.putExtra("source", 3);
				startActivity(intent);
			}
		} else if (id == R.id.ask) {
			if (CommonUtil.checkLogin(this)) {
				openStudentPage("com.ixraren.jixue.student.activity.SubmitIssueActivity", true);
			}
		} else if (id == R.id.gift) {
			if (CommonUtil.checkLogin(this)) {
				openStudentPage("com.ixraren.jixue.student.activity.GiftActivity", false);
			}
		}
	}

	private void openStudentPage(String className, boolean issue) {
		try {
			// The page class is looked up by name at run time; when it is absent from the build,
			// the click does nothing beyond a stack trace in debug builds.
			Intent intent = new Intent(this, Class.forName(className));
			if (issue) {
				intent.putExtra("issue_type", 1);
			}
			intent.putExtra("contact", contact);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			if (TupoApplication.debug) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DetailItem item = (DetailItem) parent.getAdapter().getItem(position);
		Intent intent;
		switch (item.type) {
		case TeacherDetailAdapter.TYPE_XUETUAN:
			Xuetuan xuetuan = (Xuetuan) item.data;
			// 从这个学团进来的，直接返回
			if (source == SOURCE_XUETUAN && xuetuan.channelId.equals(channelId)) {
				releaseAndFinish();
				break;
			}
			intent = new Intent(this, XuetuanDetailActivity.class);
			intent.putExtra("channel_id", xuetuan.channelId);
			intent.putExtra("channel_name", xuetuan.channelName);
			intent.putExtra("source", 3);
			intent.putExtra("user_id", teacher.userId);
			startActivity(intent);
			break;
		case TeacherDetailAdapter.TYPE_MIJI:
			intent = new Intent(this, XuebaMijiDetailActivity.class);
			intent.putExtra("doc_id", ((ExtendedUserInfo) item.data).docId);
			startActivity(intent);
			break;
		case TeacherDetailAdapter.TYPE_MIJI_MORE:
			intent = new Intent(this, XuebaMijiListActivity.class);
			intent.putExtra("user_id", teacher.userId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode here is the parameter, which shadows the field of the same name.
		if (requestCode == REQUEST_EDIT_SIGN && resultCode == RESULT_OK) {
			requestProfile();
		}
	}
}
