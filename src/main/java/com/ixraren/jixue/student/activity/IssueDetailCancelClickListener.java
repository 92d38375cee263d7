/*
 * When the confirm button of a dialog is tapped, posts a cancel request for the activity's current
 * question.
 */
package com.ixraren.jixue.student.activity;

import android.content.DialogInterface;

import com.ixraren.jixue.json.RequestTask;

class IssueDetailCancelClickListener implements DialogInterface.OnClickListener {

    final IssueDetailActivity activity;

    IssueDetailCancelClickListener(IssueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Task id 3 and the activity as callback let the activity tell this response apart from
        // its other requests.
        RequestTask task = new RequestTask(3,
                "http://www.school.example/api/v1.1/student/question?action=cancel",
                RequestTask.MODE_POST, activity);
        // Arguments are passed as alternating key and value strings, here the question id under
        // "qid".
        task.execute(
                "qid", String.valueOf(activity.issue.questionId)
        );
    }
}
