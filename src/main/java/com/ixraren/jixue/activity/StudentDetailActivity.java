/*
 * Shows a student's public profile: photo, name, id, level, signature, school, grade and region.
 * onCreate binds views, reads user_id and nick_name from the launching intent, and then loads the
 * profile. It reads a per-user cache file first and otherwise sends a POST request. A successful
 * reply is written back to that cache and shown through the same showProfile path as cached data.
 * When the viewed user is the signed-in user, an edit action is offered, and any RESULT_OK
 * returned to this activity forces a network refresh.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.model.CityData;
import com.ixraren.jixue.model.GradeData;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.model.UserInfo2;
import com.ixraren.jixue.util.FileUtil;

public class StudentDetailActivity extends BaseActivity {
	private static final int REQUEST_EDIT_PROFILE = 1;

	private static final int REQUEST_LOAD_PROFILE = 0;

	private ImageView photoView;

	private TextView nameView;

	private TextView idView;

	private TextView levelView;

	private TextView signatureView;

	private TextView districtView;

	private TextView schoolView;

	private TextView gradeView;

	private int userId;

	private String nickName;

	private boolean isSelf;

	private UserInfo2 userInfo;

	private TextView homeLeftView;

	private TextView nameRightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_student_detail);
		findViewById(R.id.home).setOnClickListener(this);

		bindViews();
		initUserInfo();
		loadProfile(false);
	}

	/**
	 * 初始化用户数据
	 */
	private void initUserInfo() {
		// Defaults to -1 when the extra is absent; that value still goes into the cache key and
		// the request.
		userId = getIntent().getIntExtra("user_id", -1);
		nickName = getIntent().getStringExtra("nick_name");

		// With the -1 default this is true only if the signed-in user's id is also -1.
		isSelf = TupoApplication.user.userId == userId;
		if (isSelf) {
			homeLeftView.setText("我的主页");
			nameRightView.setText("编辑");
			nameRightView.setVisibility(View.VISIBLE);
			nameRightView.setOnClickListener(new EditInfoClickListener(this));

		} else {
			homeLeftView.setText(nickName + "的主页");
			nameRightView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定布局
	 */
	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.photo);
		nameView = (TextView) findViewById(R.id.name);
		idView = (TextView) findViewById(R.id.id);
		levelView = (TextView) findViewById(R.id.level);
		signatureView = (TextView) findViewById(R.id.signature);
		districtView = (TextView) findViewById(R.id.district);
		schoolView = (TextView) findViewById(R.id.school);
		gradeView = (TextView) findViewById(R.id.grade);

		nameRightView = (TextView) findViewById(R.id.name_right);
		homeLeftView = (TextView) findViewById(R.id.home_left);
	}

	/**
	 * 加载学生数据
	 * 
	 * @param refresh
	 */
	private void loadProfile(boolean refresh) {
		if (refresh) {
			requestProfile();
		} else {
			boolean request = true;
			String data = FileStore.getInstance().readFileAt("student_detail" + userId);
			if (data != null && !TextUtils.isEmpty(data)) {
				try {
					// Cached data is shown before its age is checked, so even stale data stays on
					// screen while the refresh runs.
					parseCachedProfile(data);
					File file = new File(FileUtil.getCachePath("student_detail" + userId));
					// Age of the cache file in milliseconds; files written within 60,000 ms skip
					// the network. Example: a file written 30,000 ms ago sets request to false,
					// while one written 90,000 ms ago keeps it true.
					long delay = System.currentTimeMillis() - file.lastModified();
					if (delay <= 1 * 60 * 1000) {
						request = false;
					}
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
			}
			if (request) {
				requestProfile();
			}
		}
	}

	/**
	 * 进行网络请求
	 * 
	 */
	private void requestProfile() {
		// The id is sent as the user_id form parameter; the reply comes back to onResult under
		// REQUEST_LOAD_PROFILE.
		new RequestTask(REQUEST_LOAD_PROFILE, "http://www.edu-app.example/api/v1.1/student/profile?action=getpubinfo", RequestTask.MODE_POST, this).execute("user_id", "" + userId);
	}

	/**
	 * 解析缓存数据
	 * 
	 * @param data
	 * @throws Exception
	 */
	private void parseCachedProfile(String data) throws Exception {
		JSONObject obj = new JSONObject(data);
		showProfile(obj);
	}

	/**
	 * 显示学生数据
	 * 
	 * @param obj
	 * @throws Exception
	 */
	private void showProfile(JSONObject obj) throws Exception {
		userInfo = ResponseParser.parseUserBrief(obj);
		nameView.setText(userInfo.name);
		idView.setText("启航号: " + userInfo.userId);
		levelView.setText("Lv." + userInfo.level);
		signatureView.setText(userInfo.signText);
		schoolView.setText(userInfo.school);
		ImageLoaderHelper.getInstance().displayImage(userInfo.photo, photoView);

		// Grade and region labels are set only when their lookup tables are already in
		// ComponentCache; otherwise those views keep their earlier text.
		Object grade = ComponentCache.getInstance().get("grade");
		if (grade != null) {
			String gradeName = ((GradeData) grade).getGradeName(String.valueOf(userInfo.grade));
			if (gradeName != null) {
				gradeView.setText(gradeName);
			}
		}

		Object city = ComponentCache.getInstance().get("city");
		if (city != null) {
			CityData data = (CityData) city;
			String cityName = data.getProvinceName(String.valueOf(userInfo.province));
			// When setCityText returns false, the text is built here: for province name P and city
			// name C the view shows "P C", or just P when no city name is found.
			if (!ComponentCache.setCityText(cityName,districtView)) {
				String areaName = data.getCityName(String.valueOf(userInfo.province), String.valueOf(userInfo.city));
				if (areaName == null) {
					districtView.setText(cityName);
				} else {
					districtView.setText(cityName + " " + areaName);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id == R.id.retry) {
			// Retry skips the cache and always sends a request.
			loadProfile(true);
		}
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		if (response.result.resultCode == Result.CODE_OK) {
			int id = response.id;
			switch (id) {
			case REQUEST_LOAD_PROFILE:
				try {
					JSONObject obj = new JSONObject(response.result.resultString).getJSONObject("detail");
					// The cache key uses user_id from the reply, not the userId field. The cache
					// is written before display, so it is updated even if showProfile then throws.
					FileStore.getInstance().writeFileAt("student_detail" + obj.getInt("user_id"), obj.toString());
					showProfile(obj);
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode only, so any child activity returning RESULT_OK triggers a
		// refresh, whatever its requestCode.
		switch (resultCode) {
		case RESULT_OK:
			loadProfile(true);
			break;
		}
	}

}
