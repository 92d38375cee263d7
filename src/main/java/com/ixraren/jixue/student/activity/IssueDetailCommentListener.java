/*
 * Turns the checked rating button into a score on IssueDetailActivity.
 */
package com.ixraren.jixue.student.activity;

import android.widget.RadioGroup;

import com.ixraren.jixue.student.R;

class IssueDetailCommentListener implements RadioGroup.OnCheckedChangeListener {

    final IssueDetailActivity activity;

    IssueDetailCommentListener(IssueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The three buttons map to 10, 5 and 0; any other id leaves selectedScore unchanged.
        switch (checkedId) {
            case R.id.comment_positive:
                // got 10 score
                activity.selectedScore = 10;
                break;
            case R.id.comment_neutral:
                activity.selectedScore = 5;
                break;
            case R.id.comment_negative:
                activity.selectedScore = 0;
                break;
        }
    }
}
