/*
 * Handles a grade pick: stores the key on the student info, shows the name in the grade label, and
 * closes the grade dialog if one is open.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.util.DialogHelper;

class ValuePickListener implements DialogHelper.ItemPickListener {
    final ModifyStudentInfoActivity activity;

    ValuePickListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(String name, String key) {
        // The key is what gets saved to the model, while the name is only displayed.
        activity.studentInfo.grade = key;
        activity.gradeText.setText(name);
        if (activity.gradeDialog != null) {
            activity.gradeDialog.dismiss();
        }
    }
}
