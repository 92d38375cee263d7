/*
 * Asks for a phone number and requests an SMS code for it by GET, with reason "newpwd". When the
 * response for request 0 has result code 0, it starts RenewPasswordActivity with the number in the
 * "mobile" extra and closes itself. The number is kept in a field between requestSmsCode and
 * onResult, so it must be set before the response arrives.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.ToastUtils;

/**
 * @ClassName FindPasswordActivity.java
 * @Description 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

	// common
	private static final int CODE_SUCCESS = 0;
	
	// views
	private TextView titleText;
	private EditText phoneInput;
	
	// data
	private String phone;
	private Intent nextIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_find_password);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		titleText = (TextView) findViewById(AppResources.ViewIds.home_left);
		titleText.setText(AppResources.StringIds.title_activity_find_password);
		
		phoneInput = (EditText) findViewById(AppResources.ViewIds.input_phonenumber);
		phoneInput.setOnClickListener(this);
		findViewById(AppResources.ViewIds.send_sms_code).setOnClickListener(this);
		
		// Built once here. The "mobile" extra is added only when the SMS request succeeds.
		nextIntent = new Intent(this, RenewPasswordActivity.class);
	}
	

	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (vId == AppResources.ViewIds.send_sms_code) {
			requestSmsCode();
		}
	}
	
	/**
	 * @Description request sms code
	 */
	private void requestSmsCode() {
		// Stored in a field so onResult forwards the same trimmed number that was sent.
		phone = phoneInput.getText().toString().trim();
		// An empty or spaces-only number shows a toast, and no request is sent.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(AppResources.StringIds.toast_id_null);
		} else {
			//手机号，原因
			new RequestTask(
					0, 
					"http://www.service.example/api/v1.1/sms",
					RequestTask.MODE_GET,
					this).execute("mobile", phone, "reason", "newpwd");
		}
	}
	
	@Override
	public void onResult(ApiResponse result) {
		super.onResult(result);
		if (result.result.resultCode == CODE_SUCCESS) {
			switch (result.id) {
			case 0:
				// It forwards the same trimmed number that was sent, then leaves this screen, so
				// the back button does not return here.
				nextIntent.putExtra("mobile", phone);
				startActivity(nextIntent);
				releaseAndFinish();
				break;
			default:
				break;
			}
		}
	}
}
