/*
 * Updates a countdown label on GiftActivity each time a message with what == 1 arrives, counting
 * the activity's remainingSeconds down.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

class GiftCountdownHandler extends Handler {

    final GiftActivity activity;

    GiftCountdownHandler(GiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The label shows the value before the decrement, so at 5 seconds it reads 5 and
                // the field then holds 4.
                activity.countdownText.setText(activity.remainingSeconds + "秒钟后自动跳转到之间页面");
                activity.remainingSeconds--;
                break;
        }
    }
}
