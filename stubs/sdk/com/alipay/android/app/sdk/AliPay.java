// Stand-in for the Alipay SDK's AliPay: no payment is made. pay() answers "not paid" (resultStatus 4000)
// unless a test set AliPay.nextResult, which the next pay() returns.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** Test hook: the raw result string of the next pay(); null answers not paid. */
	public static String nextResult;
	public static final String NOT_PAID = "resultStatus={4000};memo={not paid};result={}";
	/** Order string of the last pay(). */
	public static String lastOrder;

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		lastOrder = orderInfo;
		String result = nextResult;
		nextResult = null;
		return result == null ? NOT_PAID : result;
	}
}
