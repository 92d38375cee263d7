/*
 * Small dialog-style login by phone number and password. attemptLogin checks the input locally,
 * then posts it through RequestTask with this activity as the callback. onRequestStart shows a
 * spinning overlay, and both onResult and onError hide it again. A successful reply shows a toast
 * and closes the dialog, while a failed one shows the server's message and leaves the dialog open.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestCallback;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.util.CheckUtils;

public class LoginDialogActivity extends Activity implements View.OnClickListener, RequestCallback {
	
	private static final int REQUEST_CODE_LOGIN = 0;
	
	EditText phoneInput;
	
	EditText passwordInput;
	
	private View loadingView;
	private ImageView loadingImage;
	private RotateAnimation loadingAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		phoneInput = (EditText) findViewById(R.id.edit_user_phone);
		passwordInput = (EditText) findViewById(R.id.edit_user_pwd);
		phoneInput.setOnFocusChangeListener(new FirstFieldFocusListener(this));
		passwordInput.setOnFocusChangeListener(new SecondFieldFocusListener(this));
		
		phoneInput.requestFocus();
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		loadingImage = (ImageView) findViewById(R.id.loading_image);
		
		// Two full turns, 0 to 720 degrees, around the image centre every 1800 ms at constant
		// speed, so one turn takes 900 ms, repeating without end.
		loadingAnimation = new RotateAnimation(0, 360 * 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setDuration(1800);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
		loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
		loadingView.setOnTouchListener(new TouchBlockListener(this));
		
		
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.register) {
			Intent intent = new Intent(this, RegisterActivity.class);
			// Marks the registration as opened from inside the app; the dialog closes once it has
			// started it.
			intent.putExtra("inside_login", true);
			startActivity(intent);
			finish();
		} else if (id == R.id.login) {
			attemptLogin();
		}
	}
	
	private void attemptLogin() {
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(R.string.toast_id_null);
			return;
		}
		// The checks run in order and stop at the first failure: an empty phone, a phone that
		// CheckUtils.isMobileNumber rejects, then the password length.
		if (!CheckUtils.isMobileNumber(phone)) {
			ToastUtils.showToast(R.string.toast_id_illegal);
			return;
		}
		String password = passwordInput.getText().toString().trim();
		// Length is taken after trimming and must be 6 to 12 characters: "abc12" (5) and a
		// 13-character password are rejected, and "abc123" is accepted.
		if (password.length() < 6 || password.length() > 12) {
			ToastUtils.showToast(R.string.toast_pwd_len_wrong);
			return;
		} else {
			// Unlike in LoginActivity, no utype is sent.
			new RequestTask(REQUEST_CODE_LOGIN, "https://www.service.example/api/v1.1/login",
					RequestTask.MODE_LOGIN, this).execute("identity", phone,
					"password", password);
		}
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onResult(ApiResponse response) {
		hideLoading();
		// A reply with any other request id is ignored, apart from hiding the overlay.
		switch (response.id) {
		case REQUEST_CODE_LOGIN:
			if (response.result.resultCode == Result.CODE_OK) {
				ToastUtils.showToast(R.string.toast_ok_login);
				finish();
			} else {
				ToastUtils.showToastText(
					response.result.message);
				
			}
			break;
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		hideLoading();
		ToastUtils.showToastText(message);
	}
	
	
	/**
	 * 显示加载条
	 */
	protected void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		if (loadingImage != null) {
			loadingImage.startAnimation(loadingAnimation);
		}
	}
	
	/**
	 * 隐藏加载条
	 */
	protected void hideLoading() {
		if (loadingView != null) {
			// INVISIBLE rather than GONE keeps the overlay's space in the layout.
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_CANCELED);
	}

}
