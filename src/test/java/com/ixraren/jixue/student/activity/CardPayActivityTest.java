/*
 * Walks a phone card payment opened from the member screen's menu for a result. charge() fills in
 * the amount, card number and password, clicks charge, and waits for a fresh toast, which is how
 * each attempt is judged. An empty amount, a wrong number length and an unpaid card are refused.
 * Once Money.nextCardPaid is set, the charge returns 200 and the member screen's balance reads
 * 20.00.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.balance;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.done;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ixraren.jixue.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Money;

@RunWith(RobolectricTestRunner.class)
public class CardPayActivityTest {

	private CardPayActivity card;

	private void charge(String amount, String sn) {
		((TextView) card.findViewById(R.id.pay_money)).setText(amount);
		((TextView) card.findViewById(R.id.card_sn)).setText(sn);
		((TextView) card.findViewById(R.id.card_psw)).setText("123456789012345678");
		// Clearing the toast lets the wait see only this attempt's toast.
		ShadowToast.reset();
		card.findViewById(R.id.charge_btn).performClick();
		// The wait also needs done(card), shared from HuiyuanActivityTest.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && done(card));
	}

	@Test
	public void phoneCard_checksAmountAndNumber_refusedUntilTestMarksItPaid() {
		HuiyuanActivity h = HuiyuanActivityTest.openHuiyuan("13800000002");
		h.findViewById(R.id.name_right).performClick();
		h.popupWindow.getContentView().findViewById(R.id.menu_pay_card).performClick();
		ShadowActivity.IntentForResult started = shadowOf(h).getNextStartedActivityForResult();
		card = Robolectric.buildActivity(CardPayActivity.class, started.intent).setup().get();

		charge("", "12345678901234567");
		assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
		// This attempt leaves no request pending on the card screen.
		charge("20", "12345678901234567");
		assertEquals(0, card.pendingTasks.size());

		card.findViewById(R.id.card_money).performClick();
		// Item 1 of the card value dialog is chosen before the number checks below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		charge("20", "12345");
		// A 5-digit number is refused by the length check.
		assertEquals("卡号位数不正确", ShadowToast.getTextOfLatestToast());
		charge("20", "12345678901234567");
		// The backend refuses the card until Money.nextCardPaid is set, so the result code is not
		// 200.
		assertEquals("充值卡支付未成功，请核对卡号和密码", ShadowToast.getTextOfLatestToast());
		assertNotEquals(200, shadowOf(card).getResultCode());

		// Makes the backend accept the next card charge.
		Money.nextCardPaid = true;
		charge("20", "12345678901234567");
		assertEquals(200, shadowOf(card).getResultCode());
		// The 200 result is handed to the member screen by hand; its balance then reloads to
		// 20.00.
		shadowOf(h).receiveResult(started.intent, 200, null);
		waitFor(() -> balance(h).equals("20.00"));
	}
}
