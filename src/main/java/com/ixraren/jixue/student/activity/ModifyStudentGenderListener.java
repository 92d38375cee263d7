/*
 * Sets the student's showName flag to 0 or 1 from whichever display button becomes checked.
 */
package com.ixraren.jixue.student.activity;

import android.widget.RadioGroup;

class ModifyStudentGenderListener implements RadioGroup.OnCheckedChangeListener {

    final ModifyStudentInfoActivity activity;

    ModifyStudentGenderListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these two button ids change showName: the first gives 0, the second 1.
        if (activity.showNameButton.getId() == checkedId) {
            activity.studentInfo.showName = 0;
        } else if (activity.showNicknameButton.getId() == checkedId) {
            activity.studentInfo.showName = 1;
        }
    }
}
