/*
 * Discards a half-written comment and puts the issue screen back into its idle layout.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;
import android.view.View;

class IssueDetailClearTextListener implements DialogInterface.OnClickListener {

    final IssueDetailActivity activity;

    IssueDetailClearTextListener(IssueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // clear text
        activity.commentInput.setText("");
        // With no existing comments the whole comment area is hidden; otherwise only the input is
        // hidden so the posted comments stay visible.
        if (activity.issue.comments.size() == 0) {
            activity.commentLayout.setVisibility(View.GONE);
        } else {
            activity.commentInput.setVisibility(View.GONE);
        }
        activity.cancelOrConfirmLayout.setVisibility(View.GONE);
        activity.commentOrReviewLayout.setVisibility(View.VISIBLE);
        // Mode 0 marks that neither commenting nor reviewing is in progress.
        activity.actionMode = 0;
    }
}
