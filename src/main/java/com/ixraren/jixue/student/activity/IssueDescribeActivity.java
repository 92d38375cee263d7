/*
 * Edits a supplementary description for a question. The field is prefilled from the "issue_dsc"
 * extra. Saving returns the text under the "text" extra with result code 200, while the home
 * button and back return RESULT_CANCELED with no data.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.student.R;

/**
 * 写问题补充说明
 */
public class IssueDescribeActivity extends BaseActivity {

    private static String cachedText = "";

    private TextView titleView;
    private Intent resultIntent, launchIntent;
    private EditText descriptionEdit;
    private ImageView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(IssueDescribeActivity.this, R.layout.activity_issue_describe);
        titleView = (TextView) findViewById(R.id.home_left);
        titleView.setText(R.string.title_activity_back);
        findViewById(R.id.home).setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.bt_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.title_icon_save);
        saveButton.setOnClickListener(this);
        descriptionEdit = (EditText) findViewById(R.id.issue_dsc);
        launchIntent = getIntent();
        // A missing extra yields null, which leaves the field empty.
        descriptionEdit.setText(launchIntent.getStringExtra("issue_dsc"));
        resultIntent = new Intent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home:
                // Cancelling sends no data, so the caller gets a null Intent.
                setResult(Activity.RESULT_CANCELED, null);
                releaseAndFinish();
                break;
            case R.id.bt_right:
                resultIntent.putExtra("text", descriptionEdit.getText().toString());
                // 200 is a custom result code, not RESULT_OK, so the caller must test for 200.
                setResult(200, resultIntent);
                releaseAndFinish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default activity result is RESULT_CANCELED, so the caller sees a cancel with no
        // data, just as with the home button.
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, null);
        releaseAndFinish();
    }

}
