/*
 * Signs up a new account with a phone number, SMS code and password, then logs in with the same
 * credentials. The send-code button checks the number, requests an SMS and starts a background
 * thread that counts down through the handler. The done button checks every field and posts the
 * sign-up. onResult chains the requests: a successful sign-up starts login, and a successful login
 * closes the screen. Leaving by back or home when not opened from the login flow clears the
 * handler field, which also stops the countdown thread.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.CheckUtils;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

	/**
	 * Set true when a code request starts; while true, taps on the send-code view do nothing.
	 */
	boolean sendingCode = false;
	private EditText userNameEdit, phoneCodeEdit, passwordEdit;
	EditText inviteCodeEdit;
	TextView sendCodeView;
	private CheckBox inviteCheckBox;
	private LinearLayout inviteLayout; // 推荐码布局
	private String mobile, password, invitationCode, userType;

	private boolean invitTag = false; // 推荐码输入框显示标识
	private boolean insideLogin = false;
	/**
	 * The countdown thread rereads this field on every tick, and setting it to null is how that
	 * thread is told to stop.
	 */
	private Handler handler = new RegisterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// True when opened from inside the login flow; then leaving does not launch StartActivity.
		insideLogin = getIntent().getBooleanExtra("inside_login", false);
		setContent(this, AppResources.layout.activity_register);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		findViewById(AppResources.ViewIds.home_left).setVisibility(View.GONE);
		inviteLayout = (LinearLayout) findViewById(AppResources.ViewIds.invite_layout);
		inviteLayout.setOnClickListener(this);

		userNameEdit = (EditText) findViewById(AppResources.ViewIds.edit_user_name);
		phoneCodeEdit = (EditText) findViewById(AppResources.ViewIds.edit_phone_code);
		passwordEdit = (EditText) findViewById(AppResources.ViewIds.edit_user_pwd);
		inviteCodeEdit = (EditText) findViewById(AppResources.ViewIds.edit_invite_code);
		sendCodeView = (TextView) findViewById(AppResources.ViewIds.send_phone_code);
		sendCodeView.setOnClickListener(this);
		inviteCheckBox = (CheckBox) findViewById(AppResources.ViewIds.cb_invit);
		inviteCheckBox.setOnCheckedChangeListener(new ShowPasswordListener(this));

		findViewById(AppResources.ViewIds.bt_done).setOnClickListener(this);
		
		// The same flag later decides utype for login, giving "1" or "2".
		userType = TupoApplication.isStudent ? "1" : "2";
		
		MobclickAgent.onEventValue(this, "signup", new HashMap<String, String>(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == AppResources.ViewIds.home) {
			// Clears the handler first so the countdown thread exits, then returns to
			// StartActivity before finishing.
			if (!insideLogin) {
				handler = null;
				startActivity(new Intent(RegisterActivity.this, StartActivity.class));
			}
			releaseAndFinish();
		} else if (id == AppResources.ViewIds.send_phone_code) {
			if (sendingCode == false) {
				String nameText = userNameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nameText)) {
					ToastUtils.showToast(AppResources.StringIds.toast_id_null);
				} else if (!CheckUtils.isMobileNumber(nameText)) {
					ToastUtils.showToast(AppResources.StringIds.toast_id_illegal);
				} else {
					userNameEdit.setClickable(false);
					sendingCode = true;
					RequestTask requestTask = new RequestTask(CODE_REQUEST_SMS, "http://api.server.example/api/v1.1/sms",
							RequestTask.MODE_GET, this);
					// The countdown starts right away, without waiting for the SMS response.
					requestTask.execute("mobile", nameText);
					(new Thread(new CountdownRunnable())).start();
				}
			}
		} else if (id == AppResources.ViewIds.invite_layout) {
			// The checkbox and invitTag are flipped together so they stay in step.
			if (!invitTag) {
				inviteCheckBox.setChecked(true);
				invitTag = true;
			} else {
				inviteCheckBox.setChecked(false);
				invitTag = false;
			}
		} else if (id == AppResources.ViewIds.bt_done) {
			submitSignup();
		}

	}

	@Override
	public void onBackPressed() {
		if (!insideLogin) {
			handler = null;
			startActivity(new Intent(RegisterActivity.this, StartActivity.class));
		}
		releaseAndFinish();
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// Only successful responses move the chain forward; errors go to the superclass handling.
		if (response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			
			case REQUEST_LOGIN:
				releaseAndFinish();
				break;
				
			case REQUEST_SIGNUP:
				MobclickAgent.onEventValue(this, "signup_succeed", new HashMap<String, String>(), 0);
				// Login reuses the mobile and password fields, which are set only in submitSignup.
				login();
				break;
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
	}

	private static final int REQUEST_SIGNUP = 1;
	private static final int REQUEST_LOGIN = 2;
	private static final int CODE_REQUEST_SMS = 9;
	
	/**
	 * 注册按钮
	 */
	
	private void submitSignup() {
		
		// Checks run in the order code, mobile, password; the first failure shows a toast and
		// returns without sending anything.
		String code = phoneCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(AppResources.StringIds.signup_sms_code_geshi_wrong);
			return;
		}
		
		mobile = userNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(AppResources.StringIds.toast_id_null);
			return;
		} else if (!CheckUtils.isMobileNumber(mobile)) {
			ToastUtils.showToast(AppResources.StringIds.toast_id_illegal);
			return;
		}
		
		password = passwordEdit.getText().toString().trim();
		// Length after trimming must be 6 to 12 inclusive: "12345" (5) is rejected, "123456" (6)
		// passes.
		if (password.length() < 6 || password.length() > 12) {
			ToastUtils.showToast(AppResources.StringIds.toast_pwd_len_wrong);
			return;
		}
		
		// Sent as typed, even when empty.
		invitationCode = inviteCodeEdit.getText().toString();
		RequestTask requestTask = new RequestTask(REQUEST_SIGNUP, "http://api.server.example/api/v1.1/signup", RequestTask.MODE_POST, this);
		requestTask.execute("mobile", mobile, "password", password,
				"smscode", code, "utype", userType, "invitation_code",
				invitationCode);
		
	}

	/**
	 * Sends about one message per second to the current handler: what 0 with arg1 counting 60, 59
	 * and so on down to 1, then a final what 1. The first pass sends 60 and leaves time at 59;
	 * after the pass that sends 1, time is 0 and the loop ends.
	 */
	private class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			int time = 60;
			Handler h = null;
			// The handler field is read into a local each pass; once it is null the loop stops and
			// the final message is skipped too.
			while (time > 0 && (h = handler) != null) {
				Message msg = h.obtainMessage(0);
				msg.arg1 = time--;
				h.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					if (TupoApplication.debug) e.printStackTrace();
				}
			}
			h = handler;
			if (h != null) {
				h.sendMessage(h.obtainMessage(1));
			}
		}
	}

	private void login() {
		// Same mapping as userType, sent as a number string.
		int type = TupoApplication.isStudent ? 1 : 2;
		RequestTask requestTask = new RequestTask(REQUEST_LOGIN, "http://api.server.example/api/v1.1/login", RequestTask.MODE_LOGIN, this);
		requestTask.execute("identity", mobile, "password", password,
				"utype", "" + type);
	}
}
