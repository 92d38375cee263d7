/*
 * On what 0, re-highlights the remembered subject cell and saves its name to preferences as
 * subject_name.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.media.PrefsStore;

class SubjectGuideHandler extends Handler {
    final SubjectGuideActivity activity;

    SubjectGuideHandler(SubjectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // getChildAt returns null for an index outside the grid's current children, so the
                // highlight is skipped rather than failing.
                if (activity.subjectGrid.getChildAt(SubjectGuideActivity.selectedSubject) != null) {
                    activity.highlightView(activity.subjectGrid.getChildAt(SubjectGuideActivity.selectedSubject));
                }
                // Saved even when no cell was highlighted, because the adapter item is read by
                // position rather than from the view.
                PrefsStore.getInstance().putString("subject_name",
                        (String) activity.subjectAdapter.getItem(SubjectGuideActivity.selectedSubject));
                break;
            default:
                break;
        }
    }
}
