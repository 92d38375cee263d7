/*
 * Opens the student info editor through an implicit intent, matched by action and default category
 * and started for result with request code 1, so onActivityResult sees code 1.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

class EditInfoClickListener implements View.OnClickListener {

	final StudentDetailActivity detailActivity;

	EditInfoClickListener(StudentDetailActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("com.ixraren.jixue.student.activity.ModifyStudentInfoActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		detailActivity.startActivityForResult(intent, 1);
	}

}
