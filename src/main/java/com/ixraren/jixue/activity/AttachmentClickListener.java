/*
 * Handles taps on the attachment list: the tapped item becomes the owner's selectedContact, and
 * its file opens in an outside viewer once downloaded, else a please-wait toast shows.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.json.Models.Contact;
import com.ixraren.jixue.media.AudioDownloader;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;

import java.io.File;

class AttachmentClickListener implements AdapterView.OnItemClickListener {

	final AttachmentActivity owner;

	AttachmentClickListener(AttachmentActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		owner.selectedContact = (Contact) parent.getAdapter().getItem(pos);
		// A false result means the local file is not ready, so this tap only shows a toast and the
		// user has to tap again later.
		if (!AudioDownloader.getInstance().ensureDownloaded(owner.selectedContact.url, owner.selectedContact.name)) {
			ToastUtils.showToastText("下载中，请稍候···");
		} else {
			// Any failure, such as the ActivityNotFoundException startActivity throws when no
			// installed app handles the file's type, ends in the cannot-open toast.
			try {
				File file = new File(FileUtil.getExtraFilePath(owner.selectedContact.url, owner.selectedContact.name));
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String type = owner.getMimeType(file);
				intent.setDataAndType(Uri.fromFile(file), type);
				owner.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToastText("附件无法打开，请下载相关软件！");
			}
		}
	}

}
