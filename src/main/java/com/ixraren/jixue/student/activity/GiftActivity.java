/*
 * Sends a red-packet gift to the contact passed in the intent. The user picks 5, 10, 20 or a typed
 * amount, may write a message, and submitGift posts it as request 0. A successful reply swaps the
 * first layout for the second, shows the money from the reply's detail object, and starts a
 * background CountdownTask. That thread posts message 1 to a GiftCountdownHandler about once a
 * second while remainingSeconds stays positive and finished is false, then finishes the screen.
 */
package com.ixraren.jixue.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.CommonIssuesActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.image.ImageLoaderHelper;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 赠送红包界面
 *
 */
public class GiftActivity extends BaseActivity {

    /**
     * submitGift sends its request with id 0, so its reply is handled under this constant in
     * onResult.
     */
    private static final int REQUEST_DETAIL = 0;
    private static final int REQUEST_SEND = 1;

    private View layoutOne;
    private View layoutTwo;

    private View gift5View;
    private View gift10View;
    private View gift20View;
    private View giftOtherView;

    private TextView giftOtherText;
    private EditText giftOtherEdit;

    private EditText messageEdit;

    private View[] giftViews;
    /**
     * Set to 1 from onCreate, then read by submitGift to choose the amount.
     */
    private int selectedIndex;

    private MessageListRecord contact;

    private TextView moneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(this, R.layout.activity_gift);

        ((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_gift);
        findViewById(R.id.home).setOnClickListener(this);

        // This extra is required: initViews reads contact.photo and submitGift reads contact.pid.
        contact = (MessageListRecord) getIntent().getSerializableExtra("contact");

        initViews();

        // Starts with the 10 entry selected.
        selectAmount(1);
    }

    private void initViews() {
        ImageLoaderHelper.getInstance().displayImage(contact.photo, (ImageView) findViewById(R.id.photo));

        layoutOne = findViewById(R.id.layout_one);
        layoutTwo = findViewById(R.id.layout_two);

        findViewById(R.id.gift_issue).setOnClickListener(this);

        gift5View = findViewById(R.id.gift_5);
        gift5View.setOnClickListener(this);
        gift10View = findViewById(R.id.gift_10);
        gift10View.setOnClickListener(this);
        gift20View = findViewById(R.id.gift_20);
        gift20View.setOnClickListener(this);
        giftOtherView = findViewById(R.id.gift_other);
        giftOtherView.setOnClickListener(this);
        // The order must match the indices used by selectAmount and submitGift: 0 is 5, 1 is 10, 2
        // is 20 and 3 is the custom amount.
        giftViews = new View[]{gift5View, gift10View, gift20View, giftOtherView};

        giftOtherEdit = (EditText) findViewById(R.id.gift_other_edit);
        giftOtherEdit.setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        messageEdit = (EditText) findViewById(R.id.edit_message);

        moneyText = (TextView) findViewById(R.id.money);
        giftOtherText = (TextView) findViewById(R.id.gift_other_text);
        countdownText = (TextView) findViewById(R.id.countdown_text);
    }

    @Override
    public void onResult(ApiResponse response) {
        super.onResult(response);

        if (response.result.resultCode != Result.CODE_OK) {
            return;
        }

        switch (response.id) {
            case REQUEST_DETAIL:
                // The layouts switch before the reply is parsed. If detail.money can't be read,
                // the second layout still shows but no countdown starts.
                layoutOne.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);

                try {
                    JSONObject detailObject = new JSONObject(response.result.resultString).getJSONObject("detail");

                    moneyText.setText(detailObject.getInt("money") + "\u5143");

                    new Thread(new CountdownTask()).start();
                } catch (Exception e) {
                    if (TupoApplication.debug) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    @Override
    public void onError(int requestId, int type, String message) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                releaseAndFinish();
                break;
            case R.id.gift_issue:
                startActivity(new Intent(this, CommonIssuesActivity.class));
                break;
            case R.id.gift_5:
                selectAmount(0);
                break;
            case R.id.gift_10:
                selectAmount(1);
                break;
            case R.id.gift_20:
                selectAmount(2);
                break;
            case R.id.gift_other:
            case R.id.gift_other_edit:
                selectAmount(3);
                break;
            case R.id.submit:
                submitGift();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through releaseAndFinish so that finished is set and the countdown thread
        // leaves its loop.
        releaseAndFinish();
    }

    private boolean finished;

    @Override
    public void releaseAndFinish() {
        super.releaseAndFinish();

        // CountdownTask reads this flag on its own thread. It is set after the base call returns.
        finished = true;
    }

    private void selectAmount(int index) {
        selectedIndex = index;

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Choosing the custom entry swaps its label for the edit box and focuses it. Leaving that
        // entry hides the keyboard and swaps them back, but only if the box was showing.
        if (index == 3) {
            giftOtherText.setVisibility(View.GONE);
            giftOtherEdit.setVisibility(View.VISIBLE);
            giftOtherEdit.requestFocus();
        } else if (giftOtherEdit.getVisibility() == View.VISIBLE) {
            imm.hideSoftInputFromWindow(giftOtherEdit.getWindowToken(), 0);

            giftOtherText.setVisibility(View.VISIBLE);
            giftOtherEdit.setVisibility(View.GONE);
        }

        // Exactly one of the four views gets the selected background.
        for (int i = 0; i < giftViews.length; i++) {
            if (index == i) {
                giftViews[i].setBackgroundResource(R.drawable.back_gift_money_select);
            } else {
                giftViews[i].setBackgroundResource(R.drawable.back_gift_money);
            }
        }
    }

    private void submitGift() {
        int amount = 0;

        switch (selectedIndex) {
            case 0:
                amount = 5;
                break;
            case 1:
                amount = 10;
                break;
            case 2:
                amount = 20;
                break;
            case 3:
                try {
                    // Empty or non-numeric input leaves amount at 0. For example, "abc" is caught
                    // here and then rejected below, along with zero and negative values.
                    amount = Integer.parseInt(giftOtherEdit.getText().toString());
                } catch (Exception e) {
                    if (TupoApplication.debug) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        if (amount <= 0) {
            ToastUtils.showToastText("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6570\u5b57");
            return;
        }

        String message = messageEdit.getText().toString();

        // An empty message is replaced by a string resource. The tips_message event is counted
        // only when the user typed a message, and tips_submit on every submit that passes the
        // amount check.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.hint_gift_reback);
        } else {
            MobclickAgent.onEventValue(this, "tips_message", new HashMap(), 0);
        }

        MobclickAgent.onEventValue(this, "tips_submit", new HashMap(), 0);

        // money is sent as the whole amount, for example 10 for the second entry. to_id comes from
        // contact.pid.
        new RequestTask(0, "http://www.api.example/api/v1.1/hongbao?action=send",
                RequestTask.MODE_POST, this).execute("to_id", contact.pid + "",
                "money", amount + "", "txt", message);
    }

    TextView countdownText;
    /**
     * This class never lowers remainingSeconds itself. The loop below keeps going until it is no
     * longer positive or finished is set.
     */
    int remainingSeconds = 5;

    // 倒计时结束或界面退出前，每秒通知一次 handler
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            while (!finished && remainingSeconds > 0) {
                // The message is sent before the sleep, so the first tick arrives at once and
                // later ticks follow about 1000 ms apart. An interrupt only cuts one sleep short.
                handler.sendEmptyMessage(1);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (TupoApplication.debug) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs once the loop ends, whichever condition ended it.
            releaseAndFinish();
        }
    }

    /**
     * Built with this activity. CountdownTask posts to it from the worker thread.
     */
    Handler handler = new GiftCountdownHandler(this);

}
