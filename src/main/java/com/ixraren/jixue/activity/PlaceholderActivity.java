/*
 * A BaseActivity that sets no layout of its own and whose click and network hooks do nothing.
 */
package com.ixraren.jixue.activity;

import android.view.View;

public class PlaceholderActivity extends BaseActivity {

	@Override
	public void onNetworkChanged(boolean isAvailable) {

	}

	@Override
	public void onClick(View v) {
	}

}
