package com.ixraren.jixue.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatKefuActivity;
import com.ixraren.jixue.activity.CropImageActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.model2.MessageListRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Intents of the photo flow (camera or gallery, then CropImageActivity) and of opening a chat.
 * Every photo goes through FileUtil.tempPhotoPath: the camera writes it, a picked image is copied
 * there, and the crop started here writes its result back to it.
 */
public class IntentFactory {

	public static Intent getCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri());
		return intent;
	}

	/**
	 * The document picker (API 19 and up).
	 */
	public static Intent getGalleryIntentStandard() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * The image picker of older versions.
	 */
	public static Intent getCropGalleryIntentStandard() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Crops the camera photo.
	 */
	public static Intent getCropIntentStandard(Context context) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.setData(tempPhotoUri());
		intent.putExtra("output", tempPhotoUri());
		return intent;
	}

	/**
	 * Crops a picked image: its content is copied to the temp photo first, since the crop screen
	 * reads a file. Returns null when the image can't be copied.
	 */
	public static Intent getCropUriIntentCustom(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(FileUtil.tempPhotoPath);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			if (TupoApplication.debug)
				e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
		return getCropIntentStandard(context);
	}

	/**
	 * Opens the conversation of a message list row: the service chat (chat type 2) has its own
	 * screen, every other type opens the chat screen.
	 */
	public static Intent getChatIntent(Context context, MessageItem item) {
		Intent intent = new Intent(context, item.chatType == 2 ? ChatKefuActivity.class
				: ChatActivity.class);
		intent.putExtra("chat_type", item.chatType);
		intent.putExtra("contact", new MessageListRecord(item.name, item.cid, item.pid));
		return intent;
	}

	private static Uri tempPhotoUri() {
		return Uri.fromFile(new File(FileUtil.tempPhotoPath));
	}
}
