/*
 * Reacts to payment outcomes sent to the pay activity: what 1 toasts the SDK message, logs
 * charge_succeed, sets result code 200 and schedules what 3 five seconds later; what 2 only toasts
 * the message; what 3 closes the page.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixraren.jixue.k.base64.PayResult;
import com.ixraren.jixue.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PayResultHandler extends Handler {
    final PayActivity activity;

    PayResultHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(final Message msg) {
        // Built for every message before the switch, including the delayed what 3 whose obj is
        // unset.
        PayResult payResult = new PayResult((String) msg.obj);
        switch (msg.what) {
            case 1:
                // 通知信息
                Toast.makeText(activity, payResult.getMessage(), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEventValue(activity, "charge_succeed", new HashMap(), 0);
                ToastUtils.showToastText("5秒之后自动跳转");
                // Set before the delayed close so the caller sees 200 once this activity finishes.
                activity.setResult(200);
                // 5000 ms matches the "5 seconds" toast shown just before.
                activity.handler.sendEmptyMessageDelayed(3, 5000L);
                break;
            case 2:
                // 通知信息
                Toast.makeText(activity, payResult.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                activity.closePage();
                break;
        }
    }
}
