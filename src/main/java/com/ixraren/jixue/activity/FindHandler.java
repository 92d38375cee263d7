/*
 * Handles ad results for the find screen: code 0 parses the ads JSON kept under "ads" in the
 * message data, and code 1 hides the ad area.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FindHandler extends Handler {

	final TabHostFindActivity findActivity;

	FindHandler(TabHostFindActivity findActivity) {
		this.findActivity = findActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Any exception while reading or parsing also hides the ad area instead of crashing.
			try {
				String adJson = msg.getData().getString("ads");
				findActivity.parseAd(adJson);
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
				findActivity.adLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			findActivity.adLayout.setVisibility(View.GONE);
			break;
		}
	}

}
