/*
 * A guide screen for choosing a subject: it shows the cached subject entries in a grid and carries
 * the subject and grade choices forward. The choices arrive as intent extras, defaulting to
 * subject 0 and grade 2, and are kept in static fields shared with other instances. The right
 * button passes both values to GradeGuideActivity and closes this screen, while the left button
 * just closes it. highlightView draws the selection frame around a tapped cell.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.SubjectList;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.FaceGridAdapter;
import com.ixraren.jixue.util.CommonUtil;

/**
 * 引导页面 - 选择科目
 */
public class SubjectGuideActivity extends BaseActivity {

	private SubjectList subjectData;
	GridView subjectGrid;
	FaceGridAdapter subjectAdapter;
	private FrameLayout subjectLayout;
	private ImageView leftButton, rightButton;
	Handler handler = new SubjectGuideHandler(this);
	/**
	 * Static, so these values are shared across every instance of this activity.
	 */
	static int selectedSubject = 0, selectedGrade = 0;
	private ImageView selectFrame;
	private static final int STATE_NONE = 0;	
	/**
	 * Grade used when the starting intent has no grade_selected extra.
	 */
	private int defaultGrade = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_guide_subject);

		Intent intent = getIntent();
		selectedSubject = intent.getIntExtra("subject_selected", 0);
		selectedGrade = intent.getIntExtra("grade_selected", defaultGrade);
		subjectLayout = (FrameLayout) findViewById(R.id.subject_layout);
		subjectGrid = (GridView) findViewById(R.id.subject_grid);

		leftButton = (ImageView) findViewById(R.id.guide_left_btn);
		rightButton = (ImageView) findViewById(R.id.guide_right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		subjectData = (SubjectList) ComponentCache.getInstance().get(
				"subject");
		subjectAdapter = new FaceGridAdapter(this, subjectData.entries);
		subjectGrid.setAdapter(subjectAdapter);
		subjectGrid.setOnItemClickListener(new SubjectItemClickListener(this));

		// Message 0 reaches the handler 50 ms after creation.
		handler.sendEmptyMessageDelayed(0, 50);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.guide_left_btn:
			finish();
			break;
		case R.id.guide_right_btn:
			Intent intent;
			intent = new Intent(SubjectGuideActivity.this,
					GradeGuideActivity.class);
			intent.putExtra("subject_selected", selectedSubject);
			intent.putExtra("grade_selected", selectedGrade);
			startActivity(intent);
			// Finishing after starting the grade screen leaves this screen off the back stack.
			finish();
			break;
		}
	}

	void highlightView(View view) {

		int[] pos = new int[2];
		// Window coordinates are used as margins inside subjectLayout, so the frame lines up only
		// when that layout starts at the window's top-left corner.
		view.getLocationInWindow(pos);
		subjectLayout.removeView(selectFrame);
		selectFrame = new ImageView(this);
		selectFrame.setBackgroundResource(R.drawable.guide_grade_selected_frame);
		// Pads the frame 6 dp beyond the cell on each side; shifting the pad left by one doubles
		// it for the width and height.
		int xpad = CommonUtil.dpToPx(6);
		int width = view.getWidth() + (xpad << 1);
		int height = view.getHeight() + (xpad << 1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.leftMargin = pos[0] - xpad;
		params.topMargin = pos[1] - xpad;
		subjectLayout.addView(selectFrame, params);
	}

	@Override
	public void onNetworkChanged(boolean isConnected) {

	}
}
