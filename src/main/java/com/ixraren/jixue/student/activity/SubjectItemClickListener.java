/*
 * Handles a subject tap by highlighting the cell, saving its name as subject_name, remembering the
 * position statically, then opening the grade step with both current selections and closing this
 * screen.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.media.PrefsStore;

class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectGuideActivity activity;

    SubjectItemClickListener(SubjectGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        activity.highlightView(view);
        PrefsStore.getInstance().putString("subject_name",
                (String) parent.getAdapter().getItem(position));
        // Updated before the intent is built so subject_selected carries the new position.
        SubjectGuideActivity.selectedSubject = position;
        Intent grade = new Intent(activity, GradeGuideActivity.class);
        grade.putExtra("subject_selected", SubjectGuideActivity.selectedSubject);
        grade.putExtra("grade_selected", SubjectGuideActivity.selectedGrade);
        activity.startActivity(grade);
        // Finishing leaves only the grade screen in the back stack for this flow.
        activity.finish();
    }
}
