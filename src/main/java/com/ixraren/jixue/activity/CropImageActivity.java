/*
 * Lets the user crop an image, rotate it by 90 degrees or cancel. The image comes either as a
 * "data" bitmap extra or is decoded from the path of the intent's data URI. On send, the cropped
 * bitmap goes to a CropImageThread built with this activity. saveBitmap writes it as JPEG at
 * quality 60, to a cache file in upload mode or through the content resolver to the caller's
 * "output" URI in send mode. It then sets RESULT_OK with an Intent whose action is the save URI
 * string, or RESULT_CANCELED if the stream cannot be opened or written.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ImageUtils;
import com.ixraren.jixue.util.IoUtils;
import com.ixraren.jixue.util.Logger;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageActivity extends BaseActivity {

	public static final int MODE_UPLOAD = 0;
	public static final int MODE_SEND = 1;

	public static final String TAG = CropImageActivity.class.getName();

	private int cropMode;

	/**
	 * Used as the height factor for decoding, so the height bound works out to 0.
	 */
	private static final float NO_SIZE_LIMIT = 0f;

	/**
	 * 每次旋转90度
	 */
	private static final int ROTATE_DEGREES = 90;

	/**
	 * Set once the save thread has been started, so later send taps never start a second save.
	 */
	private boolean saving;

	private Bitmap bitmap;
	private Uri saveUri;
	private ContentResolver contentResolver;
	private CropImageView cropImageView;
	private Thread saveThread;
	private TextView sendText;

	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_crop_image);
		initViews();
	}

	/**
	 * @Description 引入View
	 */
	private void initViews() {
		cropImageView = (CropImageView)findViewById(AppResources.ViewIds.crop_image);

		// 旋转
		findViewById(AppResources.ViewIds.image_rotate).setOnClickListener(this);
		// 保存，提交
		findViewById(AppResources.ViewIds.image_send).setOnClickListener(this);
		// 取消
		findViewById(AppResources.ViewIds.image_cancel).setOnClickListener(this);
		sendText = (TextView) findViewById(AppResources.ViewIds.send);

		contentResolver = getContentResolver();

		saving = false;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The mode defaults to MODE_SEND when the "crop_pic" extra is absent, and it chooses both
		// the button label and where saveBitmap writes.
		cropMode = extras.getInt("crop_pic", MODE_SEND);
		if (extras != null) {

			bitmap = (Bitmap)extras.getParcelable("data");
		}

		Uri uri = null;
		// The URI is only read when no "data" bitmap was supplied, so uri stays null otherwise.
		// The upload file name below allows for that.
		if (bitmap == null) {

			uri = intent.getData();
			// 从路径解码图片
			bitmap = ImageUtils.decodeSampledFileCompact(uri.getPath(),
					TupoApplication.screenWidth, (int) (TupoApplication.screenWidth
							* NO_SIZE_LIMIT));

		}
		Logger.debug("mBitmap:" + bitmap);
		switch (cropMode) {
		case MODE_UPLOAD:
			sendText.setText("上传");
			// The cache file is named after the time and the last path segment of the source URI,
			// so each photo keeps its own file though every source is the same temp photo.
			saveUri = Uri.parse(FileUtil.getCachePath(System.currentTimeMillis()
					+ (uri != null ? uri.getLastPathSegment() : "")));
			break;

		case MODE_SEND:
			sendText.setText("发送");
			// In send mode the destination is the URI the caller put in the "output" extra.
			saveUri = (Uri) extras.getParcelable("output");
			break;
		}
		Logger.debug("mSaveUri:" + saveUri);
		Logger.debug("mSaveUri.getPath():" + saveUri.getPath());
		cropImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == AppResources.ViewIds.image_rotate) {
			onRotate();
		} else if (id == AppResources.ViewIds.image_send) {
			onSend();
		} else if (id == AppResources.ViewIds.image_cancel) {
			onCancel();
		}
	}

	@Override
	public void onNetworkChanged(boolean hasNet) {
	}

	/**
	 * @Description 取消,返回上一界面
	 */
	private void onCancel() {
		releaseAndFinish();
	}

	/**
	 * @Description 裁剪,并保存
	 */
	private void onSend() {
		Bitmap cropped = cropImageView.getCroppedImage();

		// Only the first tap starts the save. Later taps crop again and recycle that bitmap at
		// once, because it will never be written.
		if (!saving) {
			// A Thread can be started only once, which the saving flag ensures by stopping any
			// second call to start.
			if (saveThread == null) {
				saveThread = new CropImageThread(this, cropped);
			}
			saveThread.start();

			saving = true;
		} else {
			// 回收
			cropped.recycle();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 60 and recycles it right after compress, so the bitmap
	 * must not be used after this call.
	 */
	void saveBitmap(Bitmap bitmap) {
		OutputStream outputStream = null;
		try {
			switch (cropMode) {
			case MODE_UPLOAD:
				outputStream = new FileOutputStream(saveUri.getPath());
				break;

			case MODE_SEND:
				outputStream = contentResolver.openOutputStream(saveUri);
				break;
			}
			if (outputStream != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60,
						outputStream);
				bitmap.recycle();
			}
		} catch (Exception ex) {
			Logger.debug("Cannot open file: " + saveUri + ";" + ex);
			setResult(Activity.RESULT_CANCELED);
			return;
		} finally {
			IoUtils.closeQuietly(outputStream);
		}

		Bundle extras = new Bundle();
		// The save URI travels as the Intent action string, and the extras bundle is empty.
		setResult(Activity.RESULT_OK, (new Intent(saveUri.toString()))
				.putExtras(extras));
	}

	/**
	 * @Description 旋转
	 */
	private void onRotate() {
		// Each tap adds 90 degrees, so four taps bring the image back to its first orientation.
		cropImageView.rotateImage(ROTATE_DEGREES);
	}
}
