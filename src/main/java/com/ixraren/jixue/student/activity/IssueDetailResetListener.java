/*
 * Discards a half-written review, hides the review area and returns the issue screen to its idle
 * layout.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;
import android.view.View;

class IssueDetailResetListener implements DialogInterface.OnClickListener {

    final IssueDetailActivity activity;

    IssueDetailResetListener(IssueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // clear text
        activity.reviewInput.setText("");
        activity.reviewLayout.setVisibility(View.GONE);
        activity.cancelOrConfirmLayout.setVisibility(View.GONE);
        activity.commentOrReviewLayout.setVisibility(View.VISIBLE);
        // Mode 0 marks that neither commenting nor reviewing is in progress.
        activity.actionMode = 0;
    }
}
