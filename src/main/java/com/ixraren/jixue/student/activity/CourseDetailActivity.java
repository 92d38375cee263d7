/*
 * Shows the details of one booked lesson. onCreate finds the text views, takes the serialized
 * UserInfo2 passed as the "course_detail" intent extra, and copies its fields into the views once.
 * The home button closes the screen.
 */
package com.ixraren.jixue.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.Models.UserInfo2;
import com.ixraren.jixue.student.R;

/**
 * 功能：查看选课详情
 */
public class CourseDetailActivity extends BaseActivity {
	private TextView subjectText;
	private TextView teacherText;
	private TextView durationText;
	private TextView costText;

	private TextView contactText;
	private TextView phoneText;

	private TextView orderTimeText;
	private TextView orderNumberText;

	private TextView remarkText;
	private TextView dateText;
	private TextView timeText;

	private ImageView iconOne;
	private ImageView iconTwo;
	private ImageView iconThree;
	private ImageView iconFour;
	private ImageView iconFive;
	private ImageView iconSix;

	private TextView typeText;
	private TextView statusText;

	private UserInfo2 courseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_course_detail);
		// 标题
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_issue_detail);
		findViewById(R.id.home).setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.date);
		timeText = (TextView) findViewById(R.id.time);
		subjectText = (TextView) findViewById(R.id.subject);
		teacherText = (TextView) findViewById(R.id.teacher_name);
		typeText = (TextView) findViewById(R.id.type);
		durationText = (TextView) findViewById(R.id.duration);
		remarkText = (TextView) findViewById(R.id.remark);
		costText = (TextView) findViewById(R.id.cost);
		statusText = (TextView) findViewById(R.id.status);

		contactText = (TextView) findViewById(R.id.contact_name);
		phoneText = (TextView) findViewById(R.id.phone_number);
		orderTimeText = (TextView) findViewById(R.id.order_time);
		orderNumberText = (TextView) findViewById(R.id.order_number);

		// Callers must put a UserInfo2 under "course_detail", because fillViews reads its fields
		// straight away.
		courseDetail = (UserInfo2) getIntent().getSerializableExtra("course_detail");
		fillViews();
	}

	/**
	 * Numeric fields are joined with "" so that setText receives a CharSequence. An int passed
	 * directly would select the setText(int) overload and be looked up as a string resource id.
	 */
	private void fillViews() {
		subjectText.setText(courseDetail.course);
		// 老师
		teacherText.setText(courseDetail.tutorName);
		durationText.setText("" + courseDetail.duration);
		costText.setText("" + courseDetail.cost);
		contactText.setText(courseDetail.student);
		phoneText.setText(courseDetail.mobile);
		orderTimeText.setText(courseDetail.createdAt);
		orderNumberText.setText("" + courseDetail.lessonId);
	}

	@Override
	public void onClick(View v) {
		// The home button is the only view this class registers for clicks, so it is the only case
		// handled.
		switch (v.getId()) {
		case R.id.home:
			releaseAndFinish();
			break;
		}
	}

}
