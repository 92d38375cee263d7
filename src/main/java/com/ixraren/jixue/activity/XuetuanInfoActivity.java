/*
 * Edits a study group's description and photo, starting from the values passed in the intent. The
 * photo is replaced through camera or album dialogs: their crop and pick results come back through
 * onActivityResult and end in an upload. An upload reply (id 1) updates imageUrl, so the next edit
 * sends the new photo. The done button posts the edit, and its reply (id 0) returns RESULT_OK,
 * which makes the detail screen reload.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.IntentFactory;
import com.ixraren.jixue.util.ToastUtils;

public class XuetuanInfoActivity extends BaseActivity {

	/**
	 * Request ids used by onResult to tell an upload reply from an edit reply.
	 */
	private static final int TYPE_UPLOAD_PHOTO			= 1;
	private static final int TYPE_MODIFY_INFO			= 0;

	private ImageView			imageView;
	private EditText			descriptionEdit;

	private String				channelId;
	private String				channelName;
	private String				imageUrl;
	private String				description;
	private TextView			rightButton;
	private Intent				intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_modify_xuetuan_info);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_xuetuan_modify);
		rightButton = (TextView) findViewById(AppResources.ViewIds.name_right);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(AppResources.StringIds.done);
		intent = getIntent();
		channelId = intent.getStringExtra("channel_id");
		channelName = intent.getStringExtra("channel_name");
		imageUrl = intent.getStringExtra("image_url");
		description = intent.getStringExtra("description");
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(channelName);
		initViews();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(AppResources.ViewIds.xuetuan_image);
		descriptionEdit = (EditText) findViewById(AppResources.ViewIds.xuetuan_describe);
		// Selecting all on focus lets typing replace the old description at once.
		descriptionEdit.setSelectAllOnFocus(true);
		ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView);
		descriptionEdit.setText(description);
		findViewById(AppResources.ViewIds.xuetuan_image_action).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (id == AppResources.ViewIds.xuetuan_image_action) {
			DialogHelper.showImageSourceDialog(this, cameraListener, albumListener);
		} else if (id == AppResources.ViewIds.name_right) {
			// An empty description is refused with a toast; whitespace-only text still passes
			// because isEmpty checks only the length.
			if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
				ToastUtils.showToastText("学团描述不能为空！");
			} else {
				RequestTask trequest;
				trequest = new RequestTask(TYPE_MODIFY_INFO, "https://www.study.example/api/v1.1/xuetuan?action=edit", RequestTask.MODE_POST, this);
				// The channel name goes back unchanged, exactly as received in the intent; the photo is the last uploaded one.
				trequest.execute("channel_id", channelId, "channel_name", channelName, "description", descriptionEdit.getText().toString(), "photo_url", imageUrl);
			}
		}
	}

	/**
	 * Uploads the file at FileUtil.tempPhotoPath under the field name photo; the reply, with id 1,
	 * goes to updatePhoto.
	 */
	final void uploadPhoto() {
		RequestTask trequest;
		trequest = new RequestTask(TYPE_UPLOAD_PHOTO, "https://www.study.example/api/v1.1/upload", RequestTask.MODE_UPLOAD_IMAGE_URI, this);
		trequest.execute("photo", "photo.jpg", FileUtil.tempPhotoPath);
	}

	private DialogInterface.OnClickListener	cameraListener		= new XuetuanPhotoClickListener( this);
	private DialogInterface.OnClickListener	albumListener		= new XuetuanPhotoSdkClickListener( this);
	/**
	 * Passed to the upload dialog that appears after a crop finishes.
	 */
	private DialogInterface.OnClickListener	uploadRetryListener	= new XuetuanCancelClickListener( this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String imgPath = null;
			// Code 10 goes on to the standard crop and 16 crops the picked URI; both come back as
			// 12. Codes 12 and 14 open the upload dialog, and 17 resolves a gallery path and
			// uploads it directly.
			switch (requestCode) {
			case 10:
				if (resultCode != 0) {
					startActivityForResult(IntentFactory.getCropIntentStandard(this), 12);
				}
				break;
			case 12:
			case 14:
				if (resultCode != 0) {
					DialogHelper.showUploadAvatarDialog(this, uploadRetryListener);
				}
				break;
			case 16:
				if (resultCode != 0) {
					Intent crop = IntentFactory.getCropUriIntentCustom(this, data.getData());
					// When no crop intent can be built for the picked URI, nothing further
					// happens.
					if (crop != null)
						startActivityForResult(crop, 12);
				}
				break;
			case 17: // 从大图库中选取的图片
				Uri uri = data.getData();
				if (uri != null) {
					imgPath = uri.toString();
					imgPath = imgPath.substring(10, imgPath.length());
				}
				// The file path is read from the DATA column of the first row the content resolver
				// returns for the picked URI.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(proj[0]);

				imgPath = cursor.getString(index);
				cursor.close();
				RequestTask trequest;
				trequest = new RequestTask(TYPE_UPLOAD_PHOTO, "https://www.study.example/api/v1.1", RequestTask.MODE_UPLOAD_IMAGE_URI, this);
				trequest.execute("photo", "photo.jpg", imgPath);
				break;
			}
		}
	}

	@Override
	public void onResult(ApiResponse apiResp) {
		super.onResult(apiResp);
		// Replies whose result code is not OK get no handling here beyond the base class.
		if (apiResp.result.resultCode == Result.CODE_OK) {
			switch (apiResp.id) {
			case TYPE_UPLOAD_PHOTO:
				try {
					updatePhoto(apiResp.result.resultString);
					ToastUtils.showToast(AppResources.StringIds.toast_ok_photo);
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
				break;

			case TYPE_MODIFY_INFO:
				ToastUtils.showToast(AppResources.StringIds.toast_modify_xuetuan_description_ok);
				// The result is set before finishing, so the caller's onActivityResult sees
				// RESULT_OK.
				setResult(RESULT_OK);
				releaseAndFinish();
				break;
			}
		}
	}

	/**
	 * Expects the URL under detail.url; it replaces imageUrl, which the next edit request sends as
	 * photo_url.
	 */
	private void updatePhoto(String jsonStr) throws Exception {
		JSONObject jo = new JSONObject(jsonStr);
		JSONObject jd = jo.getJSONObject("detail");
		imageUrl = jd.getString("url");
		ImageLoaderHelper.getInstance().displayImage(imageUrl, imageView);
	}
}
