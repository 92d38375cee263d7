/*
 * Confirm handler for clearing the cache and extra directories; it toasts how much was freed or an
 * error, then shows the remaining size in the settings row.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;

class ClearCacheClickListener implements DialogInterface.OnClickListener {

	final SystemSettingActivity settingActivity;

	ClearCacheClickListener(SystemSettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Size is measured before clearing so the toast can report the amount removed.
		String cacheString = FileUtil.formatSize(FileUtil.getCacheAndExtraSize());
		if (FileUtil.clearCacheAndExtraDirs()) {
			ToastUtils.showToastText("共清理" + cacheString + "缓存");
		} else {
			ToastUtils.showToastText("清除缓存异常，请稍后重试！");
		}
		// Measured again after clearing, so a partial failure shows what is left.
		settingActivity.clearCacheItem.setText(FileUtil.formatSize(FileUtil.getCacheAndExtraSize()));
	}

}
