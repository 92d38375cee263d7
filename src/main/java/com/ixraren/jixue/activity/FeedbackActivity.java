/*
 * Collects feedback text and posts it with a RequestTask that reports back to this activity.
 * onResult closes the screen once the response for request id 0 carries result code 0. A
 * FeedbackTextWatcher built with this activity listens to the feedback field. It can reach the
 * package-private feedbackEdit and wordCountText fields.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.ToastUtils;

/**
 * @ClassName FeedbackActivity.java
 */
public class FeedbackActivity extends BaseActivity {

	// common
	private static final int CODE_SUCCESS = 0;
	
	// views
	EditText feedbackEdit;
	TextView wordCountText;
	private EditText phoneEdit;
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_feedback);
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_feedback);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		
		feedbackEdit = (EditText) findViewById(AppResources.ViewIds.feedback_edit);
		feedbackEdit.addTextChangedListener(textWatcher);
		
		wordCountText = (TextView) findViewById(AppResources.ViewIds.wordcount_limit);
		
		phoneEdit = (EditText) findViewById(AppResources.ViewIds.phonenumber);
		phoneEdit.setSelectAllOnFocus(true);
		
		submitButton = (Button) findViewById(AppResources.ViewIds.feedback_submit);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 检验手机号是否合法
	 */
	private boolean isValidPhone(String InputTxt) {
		if (TextUtils.isEmpty(InputTxt)) {
			return false;
		} else {
			String myRexg = "[1][358]\\d{9}";
			return InputTxt.matches(myRexg);
		}
	}

	
	/**
	 * Field initializers run while the activity is constructed, before onCreate, so this watcher
	 * already exists when onCreate attaches it to the feedback field.
	 */
	TextWatcher textWatcher = new FeedbackTextWatcher(this);

	private void submitFeedback() {
		
		// The text is not trimmed, so input made only of spaces passes this check and is sent.
		if( TextUtils.isEmpty( feedbackEdit.getText().toString() ) ){
			ToastUtils.showToastText("反馈内容不能为空！");
			feedbackEdit.requestFocus();
		}else{
			// Request id 0 is what onResult matches to close the screen. The feedback is sent
			// under the "text" key.
			new RequestTask(
					0, 
					"http://www.service.example/api/v1.1/feedback?action=send",
					RequestTask.MODE_POST,
					this).execute("text",feedbackEdit.getText().toString());
			// Hides the soft keyboard through the focused view's window token once the request has
			// been queued.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		if (vId == AppResources.ViewIds.home) {
			releaseAndFinish();
		} else if (vId == AppResources.ViewIds.feedback_submit) {
			submitFeedback();
		}
	}
	
	@Override
	public void onResult(ApiResponse result) {
		super.onResult(result);
		// Only a success code for request 0 closes the screen. On any other code the user stays on
		// the form.
		if (result.result.resultCode == CODE_SUCCESS) {
			switch (result.id) {
			case 0:
				releaseAndFinish();
				break;
			default:
				break;
			}
		}
	}
}
