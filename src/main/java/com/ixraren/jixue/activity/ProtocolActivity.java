/*
 * Static page that shows the protocol layout with its title; the home button is the only click it
 * handles, and it closes the page.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;

public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		((TextView)findViewById(R.id.home_left)).setText(R.string.title_activity_protocol);
		findViewById(R.id.home).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.home) releaseAndFinish();
	}
	
}
