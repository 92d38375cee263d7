/*
 * Publishes a notice to the channel whose id arrives in the "channel_id" extra. onCreate wires the
 * header back button and a right-hand publish button to this activity's click handler. onClick
 * checks that title and content are non-empty, then posts both with the channel id. onResult
 * finishes with RESULT_OK once the publish request succeeds, so the caller can tell a notice was
 * added.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 发布学团公告
 */
public class PublishNoticeActivity extends BaseActivity{
    /**
     * Request id given to RequestTask and matched against response.id in onResult.
     */
    private static final int REQUEST_PUBLISH = 0;

    private String channelId;
    
    private EditText titleEdit, contentEdit;
    private TextView publishButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, AppResources.layout.activity_notice_publish);
        
        findViewById(AppResources.ViewIds.home).setOnClickListener(this);
        ((TextView)findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_xuetuan_modify);
        
        publishButton = (TextView) findViewById(AppResources.ViewIds.name_right);
        publishButton.setOnClickListener(this);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText(AppResources.StringIds.publish);
        // Read once here and sent unchanged with every publish request.
        channelId = getIntent().getStringExtra("channel_id");
        initViews();
    }
    

    private void initViews(){
        titleEdit = (EditText) findViewById(AppResources.ViewIds.notice_title);
        contentEdit = (EditText) findViewById(AppResources.ViewIds.notice_content);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == AppResources.ViewIds.home){
            releaseAndFinish();
        } else if(viewId == AppResources.ViewIds.name_right){
            String title = titleEdit.getText().toString(), content = contentEdit.getText().toString();
            // The title is checked before the content, so when both are empty only the title toast
            // shows.
            if(TextUtils.isEmpty(title)){
                ToastUtils.showToastText("公告标题不能为空！");
            } else if(TextUtils.isEmpty(content)){
                ToastUtils.showToastText("公告内容不能为空！");
            } else {
                RequestTask requestTask = new RequestTask(REQUEST_PUBLISH, "http://api.server.example/api/v1.1/xuetuan/notice?action=add",
                        RequestTask.MODE_POST, this);
                // Parameters are passed as alternating name and value pairs.
                requestTask.execute("channel_id", channelId,  "title", title,  
                        "text", content);
            }
        }
    }
    
    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);
        // The superclass sees every response first; only a CODE_OK result for REQUEST_PUBLISH
        // closes the screen, so a failed publish leaves the typed text in place for another try.
        if(response.result.resultCode == Result.CODE_OK){
            switch(response.id){
            
            case REQUEST_PUBLISH:
                setResult(Activity.RESULT_OK);
                releaseAndFinish();
                break;
            }
        }
    }
}
