/*
 * Highlights the grade cell at the shared static gradeSelected index and saves that grade's name
 * under the "grade" preference when message 0 arrives.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.util.AppConstants;

class GradeGuideHandler extends Handler {

    final GradeGuideActivity activity;

    GradeGuideHandler(GradeGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // getChildAt returns null when the index has no child view in the grid, so the
                // highlight is skipped but the preference is still written.
                View view = activity.gradeGrid.getChildAt(GradeGuideActivity.gradeSelected);
                if (view != null) {
                    activity.highlightView(view);
                }
                // GRADE_LEVELS entries hold a string resource id in first, which is resolved to
                // text before saving.
                PrefsStore.getInstance().putString("grade", activity.getResources().getString(AppConstants.GRADE_LEVELS.get(GradeGuideActivity.gradeSelected).first));
                break;
        }
    }
}
