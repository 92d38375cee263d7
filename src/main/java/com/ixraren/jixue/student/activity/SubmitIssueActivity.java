/*
 * Collects a question for a teacher: target teacher, subject tags, description, deadline, reward
 * and attached images, all gathered into an IssueDraft. Child screens and the image pipeline
 * report back through onActivityResult, keyed by request code. An image goes from camera or
 * gallery to a crop screen (code 12), then an upload request with id 0. onResult then records the
 * attachment and its local path in two lists that stay in step by index. Submitting validates the
 * visible fields, posts the draft as request id 1, and closes the screen when that post succeeds.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.adapter.ImageGridAdapter;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.ImageUtils;
import com.ixraren.jixue.util.IntentFactory;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SubmitIssueActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Caps the image count and is also used as the maximum of the cost seek bar.
	 */
	private static final int MAX_IMAGE_COUNT = 9;

	private RelativeLayout teacherLayout, descriptionLayout, deadlineLayout;
	private ImageView tagAddButton;
	private TextView teacherNameView, descriptionView, deadlineView;
	TextView paidView;
	private Button submitButton;
	private GridView imageGrid;
	/**
	 * Attachment records returned by the upload request. Their ids are joined into upload_files on
	 * submit. Index i matches index i of imageUrls.
	 */
	private ArrayList<Models.AccountInfo> uploadedImages = new ArrayList<Models.AccountInfo>();
	private ImageGridAdapter imageAdapter;
	/**
	 * Local paths of cropped images; the grid adapter is built on this same list, so changing it
	 * and calling notifyDataSetChanged updates the grid.
	 */
	private ArrayList<String> imageUrls;
	private int issueType;
	/**
	 * Path of the most recent crop, read when the matching upload response arrives.
	 */
	private String lastImagePath;
	private MessageListRecord contact;

	private IssueDraft form;
	private static final int ISSUE_TYPE_OPEN = 0;
	private static final int ISSUE_TYPE_DIRECT = 1;
	private SeekBar costSeekBar;
	private String costText;

	private static final int REQUEST_GALLERY = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initViews, which hands this list to the grid adapter.
		this.imageUrls = new ArrayList<String>();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContent(this, R.layout.activity_submit_issue);
		
		((TextView)findViewById(R.id.home_left)).setText(R.string.title_activity_submit_issue);
		findViewById(R.id.home).setOnClickListener(this);
		initViews();

		form = new IssueDraft();

		// Defaults to an open question when the caller passes no type.
		issueType = this.getIntent().getIntExtra("issue_type", ISSUE_TYPE_OPEN);

		// In direct mode the teacher picker is hidden and tutorId comes from the contact extra. A
		// missing contact throws, which shows a toast and closes the screen.
		if (issueType == ISSUE_TYPE_DIRECT) {
			// 向指定老师提问
			// 设置提问对象
			teacherLayout.setVisibility(View.GONE);
			try {
				contact = (MessageListRecord) this.getIntent()
						.getSerializableExtra("contact");
				form.tutorId = String.valueOf(contact.pid);
			} catch (Exception ex) {
				if (TupoApplication.debug)
					ex.printStackTrace();
				ToastUtils.showToastText("获取老师信息失败");
				releaseAndFinish();
			}
		}
	}

	private void initViews() {
		teacherLayout = (RelativeLayout) findViewById(R.id.teacher_layout);
		teacherNameView = (TextView) findViewById(R.id.issue_teacher);
		descriptionLayout = (RelativeLayout) findViewById(R.id.dsc_layout);
		descriptionView = (TextView) findViewById(R.id.issue_dsc);
		deadlineLayout = (RelativeLayout) findViewById(R.id.deadline_layout);
		tagAddButton = (ImageView) findViewById(R.id.tag_add);
		deadlineView = (TextView) findViewById(R.id.issue_deadline);
		paidView = (TextView) findViewById(R.id.issue_paid);
		submitButton = (Button) findViewById(R.id.submit_btn);
		imageGrid = (GridView) findViewById(R.id.image_grid);
		costSeekBar = (SeekBar) findViewById(R.id.cost_seekbar);

		teacherLayout.setOnClickListener(this);
		descriptionLayout.setOnClickListener(this);
		deadlineLayout.setOnClickListener(this);
		tagAddButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		imageAdapter = new ImageGridAdapter(this, imageUrls);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
		// The seek bar therefore ranges from 0 to 9.
		costSeekBar.setMax(MAX_IMAGE_COUNT);
		costSeekBar.setOnSeekBarChangeListener(new CostSeekBarListener(this));

	}

	/**
	 * Request codes used below: 0 for tags, 21 for description, 22 for teacher. The date picker
	 * writes straight into deadlineView and creates no result.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.home:
			releaseAndFinish();
			break;
		case R.id.teacher_layout:
			intent = new Intent(this, RecentContactsActivity.class);
			startActivityForResult(intent, 22);
			break;
		case R.id.dsc_layout:
			MobclickAgent.onEventValue(SubmitIssueActivity.this, "question_describe", new HashMap(), 0);
			intent = new Intent(this, IssueDescribeActivity.class);
			intent.putExtra("issue_dsc", descriptionView.getText().toString());
			startActivityForResult(intent, 21);
			break;

		case R.id.tag_add:
			intent = new Intent(this, SelectKemuActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.deadline_layout:
			DialogHelper.showDatePickerDialog(this, 0, deadlineView);
			break;
		case R.id.submit_btn:
			if (validateInput()) {
				MobclickAgent.onEventValue(SubmitIssueActivity.this, "question_submit", new HashMap(), 0);
				submitIssue();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Tag result; -200 is treated as cancel. The title is the course name, a space, tag one,
		// then "/" and tag two if present. Course "Math", tags "A" and "B" give "Math A/B"; with
		// tag two empty it is "Math A".
		case 0:
			// 设置问题标签
			if (-200 != resultCode) {
				form.subjectId = data.getExtras().getString("subject_id");
				form.tags = data.getExtras().getString("kemutag_ids");
				String kemuTag_one = data.getExtras().getString("kemutag1");
				String kemuTag_two = data.getExtras().getString("kemutag2");
				String kemuTag_first = getResources().getString(
						AppConstants.SUBJECT_INFO_BY_CODE.get(form.subjectId).courseRes);

				form.title = kemuTag_first
						+ " "
						+ kemuTag_one
						+ (!kemuTag_two.equals("") ? ("/" + kemuTag_two) : "");
				if (!kemuTag_one.equals("")) {
					findViewById(R.id.tag1).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tag1))
							.setText(kemuTag_one.equals("高中")
									|| kemuTag_one.equals("初中")
									|| kemuTag_one.equals("小学") ? kemuTag_one
									+ kemuTag_first : kemuTag_one);

				} else {
					findViewById(R.id.tag1).setVisibility(View.GONE);
				}
				if (!kemuTag_two.equals("")) {
					findViewById(R.id.tag2).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tag2))
							.setText(kemuTag_two.equals("高中")
									|| kemuTag_two.equals("初中")
									|| kemuTag_two.equals("小学") ? kemuTag_two
									+ kemuTag_first : kemuTag_two);
				} else {
					findViewById(R.id.tag2).setVisibility(View.GONE);
				}
				this.tagAddButton
						.setImageResource(R.drawable.submit_issue_modify_tag_btn);
			}
			break;
		// The gallery returns paths the user deleted. Each removes its first match from imageUrls
		// and the same index from uploadedImages, so the two lists stay aligned.
		case REQUEST_GALLERY:
			if (200 == resultCode) {
				ArrayList<String> imageUrls = data
						.getStringArrayListExtra("image_url");
				for (int i = 0; i < imageUrls.size(); i++) {
					for (int j = 0; j < this.imageUrls.size(); j++) {
						if (imageUrls.get(i).equals(this.imageUrls.get(j))) {
							this.imageUrls.remove(j);
							uploadedImages.remove(j);
							break;
						}
					}
				}

				imageAdapter.notifyDataSetChanged();
			}
			break;
		// Camera result goes to the standard crop screen. Gallery picks (14, 16) build a crop
		// intent from the returned URI. Every route ends at request 12.
		case 10:
			if (resultCode != Activity.RESULT_CANCELED) {
				Intent intent = IntentFactory.getCropIntentStandard(this);
				intent.putExtra("crop_pic", 0);
				startActivityForResult(intent, 12);
			}
			break;
		case 12:
			if (resultCode != Activity.RESULT_CANCELED) {
				// The crop screen returns the saved file path in the intent action.
				lastImagePath = data.getAction();
				Bitmap bitmap = ImageUtils.decodeFile(lastImagePath);
				RequestTask rqtask = new RequestTask(
						0,
						"http://www.study-app.example/api/v1.1/upload", RequestTask.MODE_UPLOAD_IMAGE, this);
				// Upload uses request id 0; onResult stores the attachment only on success.
				rqtask.execute("qa", "qa.jpg", bitmap);
			}
			break;
		case 14:
			if (resultCode != Activity.RESULT_CANCELED) {
				Intent intent = IntentFactory.getCropUriIntentCustom(this,
						data.getData());
				if (intent != null) {
					intent.putExtra("crop_pic", 0);
					startActivityForResult(intent, 12);
				}
			}
			break;
		case 16:
			if (resultCode != Activity.RESULT_CANCELED) {
				Intent intent = IntentFactory.getCropUriIntentCustom(this,
						data.getData());
				if (intent != null) {
					intent.putExtra("crop_pic", 0);
					startActivityForResult(intent, 12);
				}
			}
			break;
		case 21:
			if (resultCode != Activity.RESULT_CANCELED) {
				descriptionView.setText(data.getExtras().getString("text"));
				form.text = data.getExtras().getString("text");
			}
			break;
		case 22:
			if (resultCode != Activity.RESULT_CANCELED) {
				teacherNameView.setText(data.getStringExtra("tutor_name"));
				// A missing tutor extra gives tutorId "0".
				form.tutorId = String.valueOf(data.getIntExtra("tutor", 0));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in order and toasts only the first empty one; returns true only when all
	 * checks pass.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (issueType == ISSUE_TYPE_OPEN && teacherNameView.getText().equals("")) {
			ToastUtils.showToastText("指定老师不能为空！");
		} else if (form.tags.equals("")) {
			ToastUtils.showToastText("问题标签不能为空！");
		} else if(descriptionView.getText().toString().equals("")) {
			ToastUtils.showToastText("问题描述不能为空！");
		} else if(deadlineView.getText().toString().equals("")) {
			ToastUtils.showToastText("截止日期不能为空！");
		} else if(paidView.getText().toString().equals("")) {
			ToastUtils.showToastText("问题奖励不能为空！");
		} else {
			result = true;
		}
		return result;
	}

	private void submitIssue() {

		// Rebuilt on every submit from the current attachments; ids 5 and 7 give "5,7".
		form.uploadFiles = "";
		StringBuffer inputUploadFiles = new StringBuffer();
		for (int i = 0; i < uploadedImages.size(); i++) {
			inputUploadFiles.append(uploadedImages.get(i).id);
			inputUploadFiles.append(",");
		}
		// Removes the trailing comma; skipped when there are no images, leaving "".
		if (inputUploadFiles.length() > 0) {
			inputUploadFiles.deleteCharAt(inputUploadFiles.length() - 1);
		}
		form.uploadFiles = inputUploadFiles.toString();

		form.text = descriptionView.getText().toString();
		// Deadline text is split on a space and then on a colon. For "D 09:30", endDay is "D" and
		// endTime is "9", because parseInt drops the leading zero and the minutes are discarded.
		form.endDay = deadlineView.getText().toString().split(" ")[0];
		form.endTime = String.valueOf(Integer.parseInt(deadlineView.getText()
				.toString().split(" ")[1].split(":")[0]));
		costText = paidView.getText().toString();
		// Drops the last character of the reward text, so "50Y" becomes "50". Empty text would
		// throw, but validateInput rejects it first.
		form.cost = costText.substring(0, costText.length() -1);
		// Request id 1; onResult closes the screen when it succeeds.
		new RequestTask(1,
				"http://www.study-app.example/api/v1.1/student/question?action=add", RequestTask.MODE_POST, this).execute("tutor",
				form.tutorId, "course", form.subjectId, "tags", form.tags,
				"endday", form.endDay, "endtime", form.endTime, "title",
				form.title, "text", form.text, "cost", form.cost,
				"upload_files", form.uploadFiles);

	}

	/**
	 * String fields sent as request parameters. tutorId starts at "0" until a teacher is chosen.
	 */
	private class IssueDraft {

		public String tutorId = "0";
		public String subjectId = "";
		public String tags = "";
		public String endDay = "";
		public String endTime = "";
		public String title = "";
		public String text = "";
		public String cost = "";
		public String uploadFiles = "";

	}

	/**
	 * Field initialisers, so both listeners exist before any grid tap can open the source dialog.
	 */
	private DialogInterface.OnClickListener takePhotoListener = new CameraPickDialogListener(
			this);
	private DialogInterface.OnClickListener pickGalleryListener = new GalleryPickDialogListener(
			this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Tapping one of the existing images opens the gallery in edit mode at that index. Tapping
		// when there are no images, or at position imageUrls.size() just past the last image,
		// opens the camera/gallery chooser.
		if (imageUrls.size() != 0
				&& position != imageUrls.size()) {
			Intent intent = new Intent(SubmitIssueActivity.this, GalleryActivity.class);
			intent.putExtra("show_type", 2);
			intent.putExtra("cur_Index", position);
			intent.putExtra("edit_image", true);
			intent.putStringArrayListExtra("image_url", imageUrls);
			this.startActivityForResult(intent, REQUEST_GALLERY);
		} else {
			DialogHelper.showImageSourceDialog(SubmitIssueActivity.this,
					takePhotoListener, pickGalleryListener);
		}
	}

	@Override
	public void onResult(ApiResponse resp) {
		super.onResult(resp);
		// Non-OK results are left to the base class.
		if (resp.result.resultCode == Result.CODE_OK) {
			switch (resp.id) {
			case 0:
				// 上传图片成功
				try {
					Models.AccountInfo account = ResponseParser
							.parseAttachment(resp.result.resultString);
					uploadedImages.add(account);
					// The attachment is recorded even when no local path is known.
					if (this.lastImagePath != null) {
						imageUrls.add(this.lastImagePath);
					}
					imageAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
					if (TupoApplication.debug)
						ex.printStackTrace();
					ToastUtils.showToastText("图片上传失败");
				}
				break;
			case 1:
				releaseAndFinish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
	}

	public void onLoadingChanged(boolean loading) {
	}
}
