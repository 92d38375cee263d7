/*
 * Runs the Alipay SDK payment call off the UI thread and hands the outcome to the paying
 * activity's handler. Only a non-null result string containing resultStatus={9000} is reported as
 * what 1; any other result, including null, is reported as what 2, and the raw string always
 * travels as obj.
 */
package com.ixraren.jixue.student.activity;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

class AliPayThread extends Thread {
    final PayActivity payActivity;
    final String orderInfo;

    /**
     * Both values are kept until run() so the thread needs nothing else from the caller.
     */
    AliPayThread(PayActivity payActivity, String orderInfo) {
        this.payActivity = payActivity;
        this.orderInfo = orderInfo;
    }

    @Override public void run() {
        // 构造AliPay对象
        AliPay aliPay = new AliPay(payActivity, payActivity.handler);
        // 调用支付接口
        String result = aliPay.pay(orderInfo);

        Message msg = new Message();
        msg.what = result != null && result.contains("resultStatus={9000}") ? 1 : 2;
        msg.obj = result;
        payActivity.handler.sendMessage(msg);
    }
}
