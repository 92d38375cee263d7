/*
 * Sets a new password for the phone number passed in the "mobile" extra, using an SMS code. On
 * commit it checks that the new password is 6 to 12 characters and equals the repeat field, then
 * posts the mobile, the code and both password entries. A successful response finishes the screen.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.util.ToastUtils;

/**
 * 重新设置密码
 */
public class RenewPasswordActivity extends BaseActivity {
    private static final int REQUEST_NEW_PASSWORD = 0;
    
    private String mobile;
    private TextView titleView;
    private EditText smsCodeEdit, passwordEdit, passwordAgainEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, AppResources.layout.activity_renew_password);
        findViewById(AppResources.ViewIds.home).setOnClickListener(this);
        titleView = (TextView) findViewById(AppResources.ViewIds.home_left);
        titleView.setText(AppResources.StringIds.title_activity_find_password);
        smsCodeEdit = (EditText) findViewById(AppResources.ViewIds.input_sms_code);
        passwordEdit = (EditText) findViewById(AppResources.ViewIds.input_pwd);
        passwordAgainEdit = (EditText) findViewById(AppResources.ViewIds.input_pwd_again);
        findViewById(AppResources.ViewIds.bt_commit).setOnClickListener(this);
        // Kept only for the request; the number is not shown or edited on this screen.
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == AppResources.ViewIds.home){
            releaseAndFinish();
        } else if(viewId == AppResources.ViewIds.bt_commit){
            String smsText = smsCodeEdit.getText().toString(), passwordText = passwordEdit.getText().toString(),
                    passwordAgainText = passwordAgainEdit.getText().toString();
            // Lengths are taken from the raw, untrimmed text, so "abc12" (5) and any 13-character
            // entry are rejected before the match check runs.
            if(passwordText.length() < 6 || passwordText.length() > 12){
                ToastUtils.showToastText("请输入6到12位的新密码");
                return;
            } 
            // Exact, case-sensitive comparison: the repeat must match character for character.
            if(!passwordText.equals(passwordAgainText)){
                ToastUtils.showToastText("两次输入的密码不一致");
                return;
            } 
            submitNewPassword(smsText, passwordText, passwordAgainText);
        }
    }
    
    private void submitNewPassword(String smsCode, String password, String passwordAgain){
        RequestTask requestTask = new RequestTask(REQUEST_NEW_PASSWORD, "http://api.server.example/api/v1.1/newpwd", RequestTask.MODE_POST, this);
        // Both password entries go to the server, under password2 and password3, along with method
        // "smscode".
        requestTask.execute("mobile", mobile, "code", smsCode, "password2", password,
                "password3", passwordAgain, "method", "smscode");
    }
    
    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        // Any non-OK result leaves the form open with its input.
        if(response.result.resultCode == Result.CODE_OK){
            switch(response.id){
            case REQUEST_NEW_PASSWORD:
                releaseAndFinish();
                break;
            }
        }
    }
}
