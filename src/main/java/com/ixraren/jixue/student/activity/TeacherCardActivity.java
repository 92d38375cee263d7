/*
 * Shows a compact teacher card from the MessageListRecord passed under "teacher", filling photo,
 * name, good-review count, school, best subjects and a price. Tapping the card, chat, ask or gift
 * opens the matching screen, the last three only after a login check, and every click then closes
 * the card.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.model.QuestionDetail.ReplyInfo;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TeacherCardActivity extends Activity implements View.OnClickListener {
    private MessageListRecord teacher;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_teacher_card);

        // Required extra; populateViews dereferences it right away.
        teacher = (MessageListRecord) getIntent().getSerializableExtra("teacher");

        populateViews();
    }

    /**
     * The subjects line joins only entries flagged isBest with "/"; e.g. best A, best B, non-best
     * C builds "A/B/", then the trailing slash is dropped to give "A/B". The pay field shows
     * onlinePrice * 60 cast to int, which truncates: 0.505 gives 30.
     */
    private void populateViews() {
        ImageLoaderHelper.getInstance()
                .displayImage(teacher.photo, (ImageView) findViewById(R.id.photo));
        ((TextView) findViewById(R.id.name)).setText(teacher.name);
        ((TextView) findViewById(R.id.zan)).setText("" + teacher.goodReview);
        ((TextView) findViewById(R.id.school)).setText(teacher.school);
        StringBuilder subject = new StringBuilder();
        ArrayList<ReplyInfo> subjects = teacher.getSubjects();
        for (int i = 0; i < subjects.size(); i++) {
            final ReplyInfo subjectInfo = subjects.get(i);
            if (subjectInfo.isBest) {
                // The last-index test looks at the whole list, not the last best entry, which is
                // why a trailing "/" can remain and is cleaned up below.
                if (i == subjects.size() - 1) {
                    subject.append(subjectInfo.subjectName);
                } else {
                    subject.append(subjectInfo.subjectName + "/");
                }
            }
        }
        // Drop only a trailing separator
        if (subject.length() > 0 && subject.charAt(subject.length() - 1) == '/') {
            subject.deleteCharAt(subject.length() - 1);
        }
        ((TextView) findViewById(R.id.subjects)).setText(subject.toString());
        ((TextView) findViewById(R.id.pay)).setText("" + (int) (teacher.onlinePrice * 60.0));

        findViewById(R.id.chat).setOnClickListener(this);
        findViewById(R.id.ask).setOnClickListener(this);
        findViewById(R.id.gift).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The three action buttons each log their own analytics event and pass the teacher as
     * "contact".
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                Intent intent = new Intent(this, TeacherDetailActivity.class);
                intent.putExtra("request_code", 0);
                // The detail screen receives the teacher's pid as user_id together with
                // request_code 0.
                intent.putExtra("user_id", teacher.pid);
                startActivity(intent);
                break;
            case R.id.chat:
                // When checkLogin fails no chat screen opens, yet the card still closes below.
                if (CommonUtil.checkLogin(this)) {
                    MobclickAgent.onEventValue(this, "popup_chat", new HashMap(), 0);
                    Intent chat = new Intent(this, ChatActivity.class);
                    chat.putExtra("chat_type", 0);
                    chat.putExtra("contact", teacher);
                    startActivity(chat);
                }
                break;
            case R.id.ask:
                if (CommonUtil.checkLogin(this)) {
                    MobclickAgent.onEventValue(this, "popup_question", new HashMap(), 0);
                    Intent issue = new Intent(this, SubmitIssueActivity.class);
                    issue.putExtra("issue_type", 1);
                    issue.putExtra("contact", teacher);
                    startActivity(issue);
                }
                break;
            case R.id.gift:
                if (CommonUtil.checkLogin(this)) {
                    MobclickAgent.onEventValue(this, "popup_tips", new HashMap(), 0);
                    Intent gift = new Intent(this, GiftActivity.class);
                    gift.putExtra("contact", teacher);
                    startActivity(gift);
                }
                break;
        }

        // Runs for every click, including unmatched ids and failed login checks.
        finish();
    }
}
