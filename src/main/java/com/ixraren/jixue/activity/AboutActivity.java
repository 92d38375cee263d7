/*
 * Shows the about screen. The title bar gets the about title, and the version label shows "v"
 * followed by TupoApplication.versionName. Tapping the home view closes the screen through
 * releaseAndFinish.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

	// views
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_about);
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_about);
		// Only the home view is registered here, so onClick has just the one branch to handle.
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		
		versionText = (TextView) findViewById(AppResources.ViewIds.version_text);
		versionText.setText("v" + TupoApplication.versionName);
	}


	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == AppResources.ViewIds.home) {
			releaseAndFinish();
		}
	}
}
