/*
 * Validates the change-password dialog and, when all checks pass, asks the activity to change the
 * password and closes the dialog. Nothing happens while passwordDialog is null.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;
import android.widget.EditText;

import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.ToastUtils;

/*
 * 自定义密码修改按钮点击监听器
 */
class PasswordChangeClickListener implements View.OnClickListener {
    final ModifyStudentInfoActivity activity;

    PasswordChangeClickListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.passwordDialog != null) {
            EditText pwdEdit1 = (EditText) activity.passwordDialog.getWindow()
                    .findViewById(R.id.password);
            EditText pwdEdit2 = (EditText) activity.passwordDialog.getWindow()
                    .findViewById(R.id.password2);
            EditText pwdEdit3 = (EditText) activity.passwordDialog.getWindow()
                    .findViewById(R.id.password3);

            // Values are trimmed first, so leading or trailing spaces never count toward the
            // length limits.
            final String oldPassword = pwdEdit1.getText().toString().trim();
            final String newPassword = pwdEdit2.getText().toString().trim();
            final String reNewPassword = pwdEdit3.getText().toString().trim();

            // Checks run in order old, new, match, and only the first failure is toasted; the
            // allowed length is 6 to 12 inclusive, so "abc12" (5 characters) is rejected here.
            if ((oldPassword.length() < 6 || oldPassword.length() > 12)) {
                ToastUtils.showToastText("请输入6到12位的旧密码");
            } else if (newPassword.length() < 6 || newPassword.length() > 12) {
                ToastUtils.showToastText("请输入6到12位的新密码");
            } else if (!newPassword.equals(reNewPassword)) {
                ToastUtils.showToastText("两次输入的密码不一致");
            } else {
                // The dialog is dismissed right after the call, so any error from changePassword
                // must be reported by the activity itself.
                activity.changePassword(oldPassword, newPassword, reNewPassword);
                activity.passwordDialog.dismiss();
            }
        }
    }
}
