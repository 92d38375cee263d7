/*
 * Screen for editing a teacher's signature text: the current text arrives in the sign_text extra,
 * the save button posts the edited text, and an OK reply to request 0 sets RESULT_OK and closes
 * the screen.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;

public class ModifyTeacherInfoActivity extends BaseActivity {
	
	/**
	 * Equal to RESULT_OK, so the caller sees the standard success code.
	 */
	private static final int CODE_SUCCESS = RESULT_OK;

	private EditText signInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_modify_teacher_info);
		TextView saveButton = (TextView)findViewById(R.id.name_right);
		saveButton.setText(R.string.save);
		saveButton.setVisibility(View.VISIBLE);
		// findViewById on a view returns that view when its own id matches, so this puts the
		// listener on saveButton itself.
		saveButton.findViewById(R.id.name_right).setOnClickListener(this);
		findViewById(R.id.home).setOnClickListener(this);
		((TextView)findViewById(R.id.home_left)).setText(R.string.title_activity_modify_teacher_info);
		String signText = getIntent().getStringExtra("sign_text");
		signInput = (EditText) findViewById(R.id.sign);
		signInput.setText(signText);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			releaseAndFinish();
		} else if (id == R.id.name_right) {
			saveSign();
		}
	}
	
	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		
		// A non-OK reply or an error leaves the screen open with the text still in place, and only
		// the base class handles it.
		if (response.result.resultCode == Result.CODE_OK) {
			switch (response.id) {
			case 0:
				setResult(CODE_SUCCESS);
				releaseAndFinish();
				break;
			}
		}
	}



	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		
	}



	/**
	 * Sends the text as typed, untrimmed and possibly empty. Request id 0 must match the case in
	 * onResult.
	 */
	private void saveSign() {
		String sign = signInput.getText().toString();
		new RequestTask(0, "http://www.service.example/api/v1.1/tutor/profile?action=setinfo1",
				RequestTask.MODE_POST, this).execute("sign_text",
				sign);
		
	}

}
