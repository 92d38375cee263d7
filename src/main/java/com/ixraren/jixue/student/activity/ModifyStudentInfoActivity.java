/*
 * Lets the signed-in student edit their profile. onCreate fills the form from a working copy of
 * the global student record, and click handlers open pickers and dialogs whose listeners are built
 * around this activity. saveProfile posts the edited copy. Replies come back through onResult,
 * keyed by request id: a successful edit starts a profile refetch, and that refetch stores the new
 * detail, rebinds the form and closes the page. A new avatar passes through a chain of
 * onActivityResult request codes with a crop step before upload, and the returned URL is written
 * to both the global and the working record.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.model.CityData;
import com.ixraren.jixue.model.GradeData;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.StudentInfo;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.IntentFactory;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyStudentInfoActivity extends BaseActivity
{
	/**
	 * Request ids given to RequestTask; onResult switches on them.
	 */
	private static final int MSG_NONE = 0;
	private static final int MSG_MODIFY_OK = 1;
	private static final int MSG_PHOTO_OK = 2;
	/**
	 * MSG_PROFILE_OK is only issued from onResult after MSG_MODIFY_OK succeeds, so it is always
	 * the second step of a save.
	 */
	private static final int MSG_PROFILE_OK = 3;

	private RadioGroup nameGroup;
	private TextView userNameMobileText;
	private ImageView photoView;
	private EditText lastNameEdit;
	private EditText firstNameEdit;
	private EditText nicknameEdit;
	private EditText signatureEdit;
	private EditText schoolEdit;
	RadioButton showNameButton;
	RadioButton showNicknameButton;
	TextView sexText;
	TextView placeText;
	TextView gradeText;
	private ImageView saveButton;
	AlertDialog sexDialog;
	private LinearLayout mobileLayout;

	/**
	 * Label/code pairs for the sex picker; the codes "0" and "1" are the same values bindData
	 * tests on studentInfo.sex.
	 */
	private ArrayList<Pair<String, String>> sexOptions = new ArrayList<Pair<String, String>>();

	Context context; 

	/**
	 * Working copy of the global record, refilled by bindData. saveProfile sends sex, showName,
	 * province, city and grade straight from here without reading any view, so those values must
	 * be kept in this object by whatever changes them.
	 */
	StudentInfo studentInfo;

	AlertDialog placeDialog;
	AlertDialog dialog;
	AlertDialog gradeDialog;
	Dialog passwordDialog; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContent(this, R.layout.activity_modify_student_info);

		context = this;

		// Created before bindData runs, because bindData copies the global record into this
		// instance rather than replacing it.
		studentInfo = new StudentInfo(); 

		sexOptions.add(new Pair<String, String>("男生", "0"));
		sexOptions.add(new Pair<String, String>("女生", "1"));

		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_modify_self_info);
		findViewById(R.id.home).setOnClickListener(this);
		saveButton = (ImageView) findViewById(R.id.bt_right);
		saveButton.setImageResource(R.drawable.title_icon_save);
		saveButton.setVisibility(ImageView.VISIBLE);
		saveButton.setOnClickListener(this);

		// initViews must come first, since bindData writes into the views it looks up.
		initViews();
		bindData(); 
	} 

	private void initViews()
	{
		mobileLayout = (LinearLayout) findViewById(R.id.mobile_layout);	
		userNameMobileText = (TextView) findViewById(R.id.user_name_mobile);
		userNameMobileText.setOnClickListener(this);
		photoView = (ImageView) findViewById(R.id.photo);
		photoView.setOnClickListener(this);

		sexText = (TextView) findViewById(R.id.sex);
		sexText.setOnClickListener(this); 
		lastNameEdit = (EditText) findViewById(R.id.last_name);
		firstNameEdit = (EditText) findViewById(R.id.first_name);

		nicknameEdit = (EditText) findViewById(R.id.nickname);

		nameGroup = (RadioGroup) findViewById(R.id.name_group);
		showNameButton = (RadioButton) findViewById(R.id.showname);
		showNicknameButton = (RadioButton) findViewById(R.id.shownikename);

		nameGroup.setOnCheckedChangeListener(new ModifyStudentGenderListener(this));

		signatureEdit = (EditText) findViewById(R.id.signature);

		placeText = (TextView) findViewById(R.id.place);
		placeText.setOnClickListener(this); 

		gradeText = (TextView) findViewById(R.id.grade);
		gradeText.setOnClickListener(this); 

		schoolEdit = (EditText) findViewById(R.id.school);
		findViewById(R.id.password).setOnClickListener(this);
	} 

	private void bindData()
	{
		// Overwrites every field of the working copy from the global record, discarding unsaved
		// edits; after a refetch this is how the form picks up the stored data.
		TupoApplication.user.studentInfo.copyTo(studentInfo);

		// 关联手机号
		if (TextUtils.isEmpty(studentInfo.mobile)) {
			// With no bound mobile number the whole row is hidden instead of showing empty text.
			mobileLayout.setVisibility(View.GONE);
		}
		else {
			userNameMobileText.setText(studentInfo.mobile); 
		}

		// 性别
		if (studentInfo.sex == 0)
			sexText.setText(R.string.sex_male);
		else sexText.setText(R.string.sex_female); 

		ImageLoaderHelper.getInstance().displayImage(studentInfo.photo, photoView);

		lastNameEdit.setText(studentInfo.lastName);
		firstNameEdit.setText(studentInfo.firstName);
		nicknameEdit.setText(studentInfo.nickname); 
		schoolEdit.setText(studentInfo.school);

		// Any showName other than 0 checks the nickname button, which mirrors saveProfile: 0
		// requires both name parts, 1 requires a nickname.
		if (studentInfo.showName == 0) {
			showNameButton.setChecked(true);
		}
		else { 
			showNicknameButton.setChecked(true); 
		} 

		signatureEdit.setText(studentInfo.signature); 

		// 年级信息
		Object component = ComponentCache.getInstance().get("grade");
		// Without a cached "grade" component, or for a grade the data cannot name, the grade text
		// keeps its layout default.
		if (component != null) { 
			String text = ((GradeData) component).getGradeName(studentInfo.grade);
			if (text != null)
				gradeText.setText(text);
		} 

		// 地址信息
		component = ComponentCache.getInstance().get("city");
		if (component != null) {
			CityData cityData = (CityData) component;
			String province = cityData.getProvinceName(studentInfo.province);
			// The fallback text is only built when ComponentCache.setCityText returns false. With
			// province "A" and city "B" the label reads "A B"; if the city cannot be resolved it
			// reads just "A".
			if (province != null && ComponentCache.setCityText(province, placeText) == false) {
				String city = cityData.getCityName(studentInfo.province, studentInfo.city);
				if (city == null)
					placeText.setText(province); 
				else placeText.setText(province + " " + city);
			} 
		}
	} 

	@Override
	public void onClick(View view)
	{
		final int id = view.getId();

		if (id == R.id.home)
		{
			releaseAndFinish();
		}
		else if (id == R.id.bt_right)
		{ 
			saveProfile();
		} 
		else if (id == R.id.photo)
		{
			DialogHelper.showImageSourceDialog(this, cameraListener, galleryListener);
		}  
		else if (id == R.id.sex)
		{
			// Each click builds a new dialog and replaces the reference held in the field.
			sexDialog = DialogHelper.createListDialog(this, "选择性别", sexOptions, sexSelectListener);
		} 
		else if (id == R.id.grade) 
		{ 
			// The grade and place pickers need cached data; if it is missing the click does
			// nothing.
			Object component = ComponentCache.getInstance().get("grade");
			if (component != null)
			{
				GradeData data = (GradeData) component; 
				gradeDialog = DialogHelper.createListDialog(this, "选择年级", data.items, gradeSelectListener);
			} 
		} 
		else if (id == R.id.place)
		{
			Object component = ComponentCache.getInstance().get("city");
			if (component != null) { 
				CityData cityData = (CityData) component;
				placeDialog = DialogHelper.createListDialog(this, "选择省份", cityData.provinces, placeSelectListener); 
			} 
		} 
		else if (id == R.id.password)
		{
			passwordDialog = DialogHelper.showNewPwdDialog(this, passwordClickListener);
		} 
		else if (id == R.id.user_name_mobile)
		{ 
			// The bound mobile number cannot be changed from this screen; tapping it only shows a
			// toast.
			ToastUtils.showToastText("请去网站修改，O(∩_∩)O哈哈~");
		} 
	} 

	@Override
	public void onResult(ApiResponse response)
	{
		super.onResult(response);

		// Non-zero statuses are left to BaseActivity. MSG_NONE is the password change, MSG_MODIFY_OK
		// the profile edit, MSG_PHOTO_OK the photo and MSG_PROFILE_OK the profile refetch.
		if (response.result.resultCode == Result.CODE_OK) {  
			switch (response.id) {
				case MSG_NONE:
					ToastUtils.showToast(R.string.toast_ok_newpwd);
					break;

				case MSG_MODIFY_OK: 
					ToastUtils.showToast(R.string.toast_ok_modify); 

					// 重新获取档案信息
					RequestTask task = new RequestTask(MSG_PROFILE_OK, "https://www.edu.example/api/v1.1/student/profile?action=get", RequestTask.MODE_POST, this);
					task.execute();
					break;

				case MSG_PHOTO_OK: 
					try {
						// If the reply cannot be parsed, the exception is swallowed and no success
						// toast appears.
						updateAvatar(response.result.resultString);
						ToastUtils.showToast(R.string.toast_ok_photo);
					} catch (Exception e) {
						if (TupoApplication.debug) e.printStackTrace();
					}
					break;

				case MSG_PROFILE_OK:
					try {
						// The page closes only after the detail is stored and rebound; a parse
						// error shows a format toast and leaves the page open.
						ResponseParser.storeUserDetail(response.result.resultString); 
						bindData(); 
						releaseAndFinish();
					} catch (Exception e) {
						if (TupoApplication.debug)
							e.printStackTrace();
						ToastUtils.showToastText("服务器返回数据格式错误");
					} 
					break;
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message)
	{
		super.onError(requestId, type, message);
	} 

	/**
	 * Initialised during construction, before onCreate, so each listener receives this activity
	 * before any view exists.
	 */
	private DialogInterface.OnClickListener cameraListener = new ModifyStudentPickPhotoListener(this);

	private DialogInterface.OnClickListener galleryListener = new ModifyStudentPhotoSourceListener(this);

	private DialogInterface.OnClickListener cropListener = new ModifyStudentRetryListener(this);

	private DialogHelper.ItemPickListener sexSelectListener = new ModifyStudentPickerListener(this);

	private DialogHelper.ItemPickListener placeSelectListener = new CityPickListener(this); 

	DialogHelper.ItemPickListener pickerListener = new DistrictPickListener(this);

	private DialogHelper.ItemPickListener gradeSelectListener = new ValuePickListener(this);

	private View.OnClickListener passwordClickListener = new PasswordChangeClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Avatar chain: codes 10, 14 and 16 lead to a crop started with code 12, and code 12 opens
		// the upload prompt. Code 17 uploads a gallery pick directly, without cropping. A
		// cancelled step at any point ends the chain.
		switch (requestCode) 
		{
			case 10:
				if (resultCode != Activity.RESULT_CANCELED) {
					// Code 10 ignores the returned data and starts the standard crop intent.
					startActivityForResult(IntentFactory.getCropIntentStandard(this), 12);
				} 
				break;

			case 12:
				if (resultCode != Activity.RESULT_CANCELED) { 
					DialogHelper.showUploadAvatarDialog(this, cropListener);
				}
				break;

			case 14:
				if (resultCode != Activity.RESULT_CANCELED) { 
					// Crops the returned URI; when the factory returns null, no crop is started
					// and the chain stops.
					Intent intent = IntentFactory.getCropUriIntentCustom(this, data.getData());
					if (intent != null)
						startActivityForResult(intent, 12);
				} 
				break;

			case 16:
				if (resultCode != Activity.RESULT_CANCELED) { 
					Intent intent = IntentFactory.getCropUriIntentCustom(this, data.getData());
					if (intent != null)
						startActivityForResult(intent, 12);
				}
				break;	

			case 17: // 从相册选择图片
				if (resultCode != Activity.RESULT_CANCELED) {
					Uri uri = data.getData(); 
					if (uri != null) {
						String path = uri.toString(); 
						path.substring(10, path.length());
					}

					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column of the first row, then uploads that path.
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

					cursor.moveToFirst();

					String path = cursor.getString(cursor.getColumnIndex(proj[0]));

					cursor.close(); 
					// Reports under MSG_PHOTO_OK, so onResult treats this upload the same as one
					// started by uploadPhoto.
					RequestTask task = new RequestTask(MSG_PHOTO_OK, "https://www.edu.example/api/v1.1", RequestTask.MODE_UPLOAD_IMAGE_URI, this);
					task.execute("photo", "photo.jpg", path);
				}
				break;
		} 
	} 
	
	// 上传多媒体文件， 采用RequestTask类 
	final void uploadPhoto()
	{
		RequestTask task = new RequestTask(MSG_PHOTO_OK, 
				"https://www.edu.example/api/v1.1/upload", RequestTask.MODE_UPLOAD_IMAGE_URI, this);
		task.execute("photo", "photo.jpg", FileUtil.tempPhotoPath); 
	}

	/**
	 * Trims the text fields into studentInfo, checks that the field required by showName is
	 * filled, and then posts every profile field in a single request.
	 */
	private void saveProfile()
	{
		try {
			studentInfo.lastName = lastNameEdit.getText().toString().trim();
			studentInfo.firstName = firstNameEdit.getText().toString().trim();

			studentInfo.nickname = nicknameEdit.getText().toString().trim();
			studentInfo.school = schoolEdit.getText().toString().trim(); 
			studentInfo.signature = signatureEdit.getText().toString().trim(); 

			// Example: with showName 0, lastName "Li" and firstName "", the name toast appears and
			// no request is sent.
			if (studentInfo.showName == 0 &&  ((studentInfo.lastName.equals("")) || studentInfo.firstName.equals(""))) {
				ToastUtils.showToastText("请将姓名信息填写完整！");
			}
			else if (studentInfo.showName == 1 && studentInfo.nickname.equals("")) { 
				ToastUtils.showToastText("请将昵称信息填写完整！"); 
			}
			else { 
				RequestTask task = new RequestTask(MSG_MODIFY_OK, 
						"https://www.edu.example/api/v1.1/student/profile?action=edit", 
						RequestTask.MODE_POST, this);
				task.execute(
						"last_name", studentInfo.lastName,
						"first_name", studentInfo.firstName,
						"nickname", studentInfo.nickname,
						"showname", "" + studentInfo.showName,
						"sign_text", studentInfo.signature,
						"sex", "" + studentInfo.sex,
						"province", studentInfo.province,
						"city", studentInfo.city,
						"school2", studentInfo.school,
						"grade", studentInfo.grade); 	
			} 

			// RESULT_OK is set whenever no exception occurs, including when validation stopped the
			// request; only a thrown exception sets RESULT_CANCELED.
			setResult(Activity.RESULT_OK); 
		} catch (Exception e) { 
			if (TupoApplication.debug)
				e.printStackTrace();
			setResult(Activity.RESULT_CANCELED); 
		} 
	}

	/**
	 * Sends the three values as password, password2 and password3; success is reported under
	 * MSG_NONE, which shows the new-password toast.
	 */
	void changePassword(String password1, String password2, String password3)
	{
		RequestTask task = new RequestTask(MSG_NONE, "https://www.edu.example/api/v1.1/newpwd", 
				RequestTask.MODE_POST, this);
		task.execute("password", password1, "password2", password2, "password3", password3);
	} 

	/**
	 * Expects an object of the form {"detail":{"url":...}}. A missing key throws, and the caller
	 * catches it. The global photo is set first and the working copy then takes the same value, so
	 * both show the new image.
	 */
	private void updateAvatar(String response) throws Exception
	{
		JSONObject json = new JSONObject(response) ;
		JSONObject detail = json.getJSONObject("detail"); 

		TupoApplication.user.studentInfo.photo = detail.getString("url");
		studentInfo.photo = TupoApplication.user.studentInfo.photo;
		ImageLoaderHelper.getInstance().displayImage(studentInfo.photo, photoView);
	}
}
