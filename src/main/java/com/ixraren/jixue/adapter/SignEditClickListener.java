/*
 * Opens ModifyTeacherInfoActivity for result with request code 0, passing the owning adapter's
 * current teacher.signText as "sign_text"; owner.context must be an Activity for the cast to
 * succeed.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ModifyTeacherInfoActivity;

class SignEditClickListener implements View.OnClickListener {

	final TeacherDetailAdapter owner;
	
	SignEditClickListener(TeacherDetailAdapter owner) { this.owner = owner; }
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(owner.context, ModifyTeacherInfoActivity.class);
		intent.putExtra("sign_text", owner.teacher.signText);
		((Activity)owner.context).startActivityForResult(intent, 0);
	}

}
