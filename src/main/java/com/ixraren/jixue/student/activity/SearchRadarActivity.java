/*
 * Shows a radar search screen while a tutor search runs. onCreate places a rotating fan image at
 * the screen centre, prepares seven staggered fade-in animations, reads the stored grade and
 * subject, and starts request 0 against the search endpoint. onResult parses the reply's tutor
 * list into the tutors field and posts message 1 to the handler built from this activity. A failed
 * request, a non-OK result or a parse error closes the screen through releaseAndFinish. The back
 * key is swallowed while the search runs.
 */
package com.ixraren.jixue.student.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.model.SubjectList;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示雷达动画并请求服务端搜索
 */
public class SearchRadarActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The seven tutor image views come from the layout in onCreate; the fan view is instead
	 * created in code and added to radarLayout.
	 */
	ImageView fanView, tutorImage1, tutorImage2, tutorImage3, tutorImage4,
			tutorImage5, tutorImage6, tutorImage7;
	TextView tipText;
	Animation fadeInAnimation1, fadeInAnimation2, fadeInAnimation3,
			fadeInAnimation4, fadeInAnimation5, fadeInAnimation6,
			fadeInAnimation7;
	/**
	 * Filled by parseTutors when request 0 succeeds; null until then.
	 */
	ArrayList<MessageListRecord> tutors;
	private Animation rotateAnimation;
	/**
	 * Static, so the most recently read grade and subject are shared by every instance of this
	 * activity.
	 */
	static String subjectName, gradeName;
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	String responseJson;
	/**
	 * Receives message 1 once tutors has been filled from the search reply.
	 */
	Handler handler = new RadarImageHandler(this);
	private RelativeLayout radarLayout;
	/**
	 * Decoded so the fan drawable's width can be read for positioning.
	 */
	private Bitmap fanBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_guide_radar);
		loadingView.setVisibility(View.GONE);

		// Both values fall back to an empty string when the preference is missing; their
		// concatenation, grade first, is mapped to the subject used in the search.
		subjectName = PrefsStore.getInstance().getString2("subject_name", "");
		gradeName = PrefsStore.getInstance().getString2("grade", "");
		SearchConfig searchConfig = new SearchConfig();
		searchConfig.subject = com.ixraren.jixue.util.CommonUtil
				.getSubjectName(gradeName + subjectName);
		radarLayout = (RelativeLayout) findViewById(R.id.search_radar_layout);

		tutorImage1 = (ImageView) findViewById(R.id.tutor1);
		tutorImage2 = (ImageView) findViewById(R.id.tutor2);
		tutorImage3 = (ImageView) findViewById(R.id.tutor3);
		tutorImage4 = (ImageView) findViewById(R.id.tutor4);
		tutorImage5 = (ImageView) findViewById(R.id.tutor5);
		tutorImage6 = (ImageView) findViewById(R.id.tutor6);
		tutorImage7 = (ImageView) findViewById(R.id.tutor7);
		tipText = (TextView) findViewById(R.id.tip_tv);

		/**
		 * 初始化雷达扇形区域
		 */
		fanView = new ImageView(this);
		fanView.setImageResource(R.drawable.guide_radar_fan);
		fanBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_radar_fan);
		RelativeLayout.LayoutParams fanParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The left margin is half the screen width minus the fan width, which puts the fan's right
		// edge on the vertical centre line; the top margin puts its top edge on the horizontal
		// centre line. For example, a 720-pixel-wide screen and a 300-pixel fan give a left margin
		// of 60, so the right edge lands at 360.
		fanParams.setMargins(TupoApplication.screenWidth / 2
				- fanBitmap.getWidth(), TupoApplication.screenHeight / 2, 0, 0);
		radarLayout.addView(fanView, fanParams);

		/**
		 * 这里开始旋转动画效果
		 */
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.radar_rotate);
		fanView.startAnimation(rotateAnimation);

		/**
		 * 初始化各种渐入效果
		 */
		fadeInAnimation1 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		// Start offsets grow in 500 ms steps from 500 to 3500, so the seven fade-ins are staggered
		// one after another.
		fadeInAnimation1.setStartOffset(500);
		fadeInAnimation2 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation2.setStartOffset(1000);
		fadeInAnimation3 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation3.setStartOffset(1500);
		fadeInAnimation4 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation4.setStartOffset(2000);
		fadeInAnimation5 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation5.setStartOffset(2500);
		fadeInAnimation6 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation6.setStartOffset(3000);
		fadeInAnimation7 = AnimationUtils.loadAnimation(this,
				R.anim.radar_fadein);
		fadeInAnimation7.setStartOffset(3500);
		// Only the last, latest-starting fade-in gets a listener.
		fadeInAnimation7.setAnimationListener(new RadarAnimationListener(this));

		/**
		 * 检查科目
		 */
		SubjectList subjects = (SubjectList) ComponentCache.getInstance().get(
				"subject");
		String subject = "";
		// The query term q is filled only when the mapped subject equals the second value of the
		// first cached subject pair; otherwise it is sent empty. The cache must already hold a
		// non-empty subject list for this line to work.
		if (searchConfig.subject.equals(subjects.pairs.get(0).second)) {
			subject = searchConfig.subject;
		}

		// Request id 0 is matched by case 0 in onResult. Arguments alternate between key and
		// value.
		new RequestTask(0, "http://www.app.example/api/v1.1/search", RequestTask.MODE_GET, this).execute(
				"q", subject, "page", searchConfig.page + "", "gender",
				searchConfig.gender, "subject", searchConfig.subject, "ssi",
				searchConfig.ssi, "college", searchConfig.college, "pay",
				searchConfig.pay, "order_field", searchConfig.orderField,
				"order_by", searchConfig.orderBy);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onNetworkChanged(boolean isConnected) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back does nothing here; other keys return false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResult(ApiResponse response) {
		// The base class sees every response first; a CODE_OK reply whose id is not 0 falls
		// through the switch and is ignored.
		super.onResult(response);
		if (response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			case 0:
				responseJson = response.result.resultString;
				try {
					// Any exception from parsing, including a missing detail or tutors key, lands
					// in the catch and closes the screen.
					tutors = parseTutors(responseJson);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					releaseAndFinish();
					// The stack trace is printed only when TupoApplication.debug is set.
					if (TupoApplication.debug)
						e.printStackTrace();
				}
				break;
			}
		} else {
			releaseAndFinish();
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		// Shows the error message to the user before closing the screen.
		ToastUtils.showToastText(message);
		releaseAndFinish();
	}

	/**
	 * 真实的解析json为序列化对象类
	 */
	private ArrayList<MessageListRecord> parseTutors(String json)
			throws Exception {
		// Expects an object whose detail object holds a tutors array. Each element is converted by
		// ResponseParser.parseContact and kept in order, and an empty tutors array yields an empty
		// list.
		ArrayList<MessageListRecord> results = new ArrayList<MessageListRecord>();
		JSONObject jObject = new JSONObject(json);
		JSONObject dataObject = jObject.getJSONObject("detail");
		JSONArray tutorsArray = dataObject.getJSONArray("tutors");
		int length = tutorsArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject object = tutorsArray.getJSONObject(i);
			MessageListRecord record = ResponseParser.parseContact(object);
			results.add(record);
		}
		return results;
	}

	@Override
	protected void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (retryView != null) {
			retryView.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void hideLoading() {
		// Clears the loading flag and hides all three views, skipping any that is null.
		loading = false;
		if (retryView != null) {
			retryView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
}
