package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.util.DialogHelper;

class ModifyStudentPickerListener implements DialogHelper.ItemPickListener {

    final ModifyStudentInfoActivity activity;

    ModifyStudentPickerListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String title, String current) {
        // current must parse as an integer; it becomes the sex while title is the text shown.
        activity.studentInfo.sex = Integer.valueOf(current);
        activity.sexText.setText(title);
        if (activity.sexDialog != null) {
            activity.sexDialog.dismiss();
        }
    }
}
