/*
 * Handles attachment-screen messages on the handler's thread: code 9 refreshes the download
 * status, and code 10 toasts that a download finished and can be opened.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.util.ToastUtils;

class DownloadHandler extends Handler {

	final AttachmentActivity owner;
	
	DownloadHandler(AttachmentActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9:
			owner.refreshStatus();
			break;
		case 10:
			ToastUtils.showToastText("下载成功，请点击附件查看！");
			break;
		}
	}

}
