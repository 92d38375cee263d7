/*
 * When the map snapshot is ready, stores it, returns it as the "bitmap" extra with RESULT_OK, and
 * closes the share screen.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;

class SnapshotCallback implements BaiduMap.SnapshotReadyCallback {

	final ShareLocationActivity shareActivity;

	SnapshotCallback(ShareLocationActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onSnapshotReady(Bitmap bitmap) {
		shareActivity.snapshotBitmap = bitmap;
		Intent intent = new Intent();
		intent.putExtra("bitmap", shareActivity.snapshotBitmap);
		// setResult has to come before releaseAndFinish, because that calls finish and a result
		// set later is not delivered.
		shareActivity.setResult(Activity.RESULT_OK, intent);
		shareActivity.releaseAndFinish();
	}

}
