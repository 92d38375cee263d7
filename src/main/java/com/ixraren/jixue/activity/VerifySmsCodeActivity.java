/*
 * Screen that shows the title_activity_find_password title: its home control leaves through
 * releaseAndFinish, and its commit button starts RenewPasswordActivity.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;

/**
 * 输入手机动态验证码的页面
 */
public class VerifySmsCodeActivity extends BaseActivity {

	private TextView titleView;
	
	private Intent renewPasswordIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_verify_smscode);
		
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		titleView = (TextView)findViewById(AppResources.ViewIds.home_left);
		titleView.setText(AppResources.StringIds.title_activity_find_password);
		
		findViewById(AppResources.ViewIds.bt_commit).setOnClickListener(this);
		
		// The Intent is built once here and reused by every commit tap, so onClick relies on
		// onCreate having set it before any click arrives.
		renewPasswordIntent = new Intent(this, RenewPasswordActivity.class);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (id == AppResources.ViewIds.bt_commit) {
			startActivity(renewPasswordIntent);
		}
	}

}
