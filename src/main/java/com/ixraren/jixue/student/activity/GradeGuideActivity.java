/*
 * Lets the student pick a grade between the subject screen and the search screen. The grid shows
 * AppConstants.GRADE_LEVELS through ImageAdapter, item clicks go to GradeGuideItemClickListener,
 * and highlightView draws a frame around a chosen cell. The subject and grade picked so far arrive
 * as intent extras and are handed back to SubjectGuideActivity when the user goes left or presses
 * back. The right button moves on to SearchRadarActivity, and every exit finishes this screen.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.adapter.ImageAdapter;
import com.ixraren.jixue.util.AppConstants;
import com.ixraren.jixue.util.CommonUtil;

/**
 * 年级介绍
 *
 */
public class GradeGuideActivity extends BaseActivity {

    private static final int NO_SELECTION = 0;
    /**
     * These fields are static, so every instance shares them. onCreate overwrites both from the
     * intent each time.
     */
    private static int subjectSelected = NO_SELECTION;
    static int gradeSelected = NO_SELECTION;
    GridView gradeGrid;
    private ImageView selectFrame;
    private RelativeLayout selectLayout;
    private ImageAdapter gradeAdapter;
    private int defaultGrade = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, R.layout.activity_guide_grade);

        subjectSelected = getIntent().getIntExtra("subject_selected", NO_SELECTION);
        // A missing grade extra falls back to defaultGrade, which is 2; a missing subject extra
        // falls back to 0.
        gradeSelected = getIntent().getIntExtra("grade_selected", defaultGrade);

        selectLayout = (RelativeLayout) findViewById(R.id.select_grade_layout);
        gradeGrid = (GridView) findViewById(R.id.grade_grid);

        findViewById(R.id.guide_left_btn).setOnClickListener(this);
        findViewById(R.id.guide_right_btn).setOnClickListener(this);

        gradeAdapter = new ImageAdapter(this, AppConstants.GRADE_LEVELS);
        gradeGrid.setAdapter(gradeAdapter);
        gradeGrid.setOnItemClickListener(new GradeGuideItemClickListener(this));

        // Message 0 reaches GradeGuideHandler 10 ms later, outside onCreate.
        handler.sendEmptyMessageDelayed(0, 10);
    }

    @Override
    public void onNetworkChanged(boolean isNetworkConnected) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_left_btn:
                Intent intent = new Intent(this, SubjectGuideActivity.class);
                intent.putExtra("subject_selected", subjectSelected);
                intent.putExtra("grade_selected", gradeSelected);
                startActivity(intent);
                finish();
                break;
            case R.id.guide_right_btn:
                startActivity(new Intent(this, SearchRadarActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the left button: it reopens the subject screen with both
        // selections.
        Intent intent = new Intent(this, SubjectGuideActivity.class);
        intent.putExtra("subject_selected", subjectSelected);
        intent.putExtra("grade_selected", gradeSelected);
        startActivity(intent);
        finish();
    }

    // 在选中的年级外面画一个选中框
    void highlightView(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // Removes the previous frame so only one is ever shown. On the first call selectFrame is
        // still null.
        selectLayout.removeView(selectFrame);

        selectFrame = new ImageView(this);
        selectFrame.setBackgroundResource(R.drawable.guide_grade_selected_frame);
        int padding = CommonUtil.dpToPx(6);
        // The frame is the cell plus the padding on each side. For a 100x80 px cell and 12 px
        // padding it is 124x104 px and starts 12 px up and to the left of the cell.
        int width = view.getWidth() + (padding << 1);
        int height = view.getHeight() + (padding << 1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Window coordinates are used directly as margins, so the frame lines up only when
        // selectLayout's origin sits at the window's top-left.
        lp.leftMargin = location[0] - padding;
        lp.topMargin = location[1] - padding;

        selectLayout.addView(selectFrame, lp);
    }

    Handler handler = new GradeGuideHandler(this);

}
