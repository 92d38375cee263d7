/*
 * Shows a role-specific start image, then after 500 ms posts one message to the handler, picking
 * the first-run splash or the main screen from the stored IS_FIRST_START flag. Pending messages
 * are cancelled in onStop and posted again in onRestart. This means leaving the screen before the
 * delay ends pauses the choice rather than letting it run in the background. goToMain and
 * goToSplash each start the next screen and finish this one.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.media.PrefsStore;

public class StartActivity extends BaseActivity {

	protected static final int MSG_GO_MAIN = 0;
	protected static final int MSG_SHOW_SPLASH = 1;

	protected static final String TEACHER_SPLASH_ACTION = "com.ixraren.jixue.teacher.activity.TeacherSplashActivity";
	protected static final String STUDENT_SPLASH_ACTION = "com.ixraren.jixue.student.activity.StudentSplashActivity";

	private Handler handler = new StartHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_start);

		((ImageView) findViewById(R.id.startpage)).setImageResource(TupoApplication.isStudent?R.drawable.startpage:R.drawable.startpage_teacher);

		retryView.setOnClickListener(this);
		resetRetryMargin();
		// 是否显示闪屏界面
		handler.sendEmptyMessageDelayed(isFirstStart() ? MSG_SHOW_SPLASH : MSG_GO_MAIN, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Passing null clears every pending message and callback, so the delayed navigation cannot
		// fire while the activity is stopped.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Posts again the message cleared in onStop, restarting the full 500 ms delay.
		handler.sendEmptyMessageDelayed(isFirstStart() ? MSG_SHOW_SPLASH : MSG_GO_MAIN, 500);
	}

	private boolean isFirstStart() {
		// Defaults to true when the key has never been stored, so a fresh install takes the splash
		// path.
		return PrefsStore.getInstance().getBoolean("IS_FIRST_START", true);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		if (response.result.resultCode == Result.CODE_OK) {
			int id = response.id;
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
	}

	final void goToMain() {
		Intent intent = new Intent(this, TupoActivity.class);
		startActivity(intent);
		finish();
	}

	final void goToSplash(boolean isStudent) {
		Intent intent = new Intent();
		// The target is found by action string, not by class, so the system resolves it from
		// intent filters; no match makes startActivity throw ActivityNotFoundException.
		intent.setAction(isStudent ? STUDENT_SPLASH_ACTION : TEACHER_SPLASH_ACTION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivity(intent);
		finish();
	}

	public void showRetryView(boolean show) {
	}
}
