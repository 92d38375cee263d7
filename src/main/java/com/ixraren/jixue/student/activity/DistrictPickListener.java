/*
 * Second step of the place picker: stores the picked key as the student's city and appends the
 * name after a space to the label set by the first step, then closes the district dialog.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.util.DialogHelper;

class DistrictPickListener implements DialogHelper.ItemPickListener {
    final ModifyStudentInfoActivity activity;

    DistrictPickListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(String name, String key) {
        activity.studentInfo.city = key;
        // Appends rather than replaces, so "Province" becomes "Province District".
        activity.placeText.setText(activity.placeText.getText() + " " + name);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
