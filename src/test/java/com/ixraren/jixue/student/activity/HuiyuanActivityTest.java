/*
 * Drives the balance screen through a test runner with a stub backend. `openHuiyuan` logs in,
 * starts the main screen, taps the mine tab's balance row and waits for every pending task before
 * returning. The helpers read rows straight from each pager page's adapter, so the tests do not
 * depend on layout. The first test checks the balance and both record pages. The second follows an
 * Alipay order from an unpaid attempt to a paid one, whose result back on the balance screen
 * reloads the balance.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.student.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Money;

@RunWith(RobolectricTestRunner.class)
public class HuiyuanActivityTest {

	/** Logged in, the app's main screen started (it loads the components): the mine tab's balance row opens the balance screen. */
	static HuiyuanActivity openHuiyuan(String mobile) {
		// Every helper below assumes a logged-in user, so login comes first.
		AppTestSupport.login(mobile, "123456");
		// The main screen is only set up, never kept; the test in this file waits for the "pay"
		// component before using the pay menu.
		Robolectric.buildActivity(TupoActivity.class).setup();
		Activity mine = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		mine.findViewById(R.id.more_money).performClick();
		// The balance screen is built from the intent the mine tab started, so it receives the
		// same extras the app would pass.
		HuiyuanActivity h = Robolectric.buildActivity(HuiyuanActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// The balance and records arrive from background tasks, so callers see filled views only
		// after this wait.
		waitFor(() -> done(h));
		return h;
	}

	static boolean done(BaseActivity a) {
		// With no pending tasks, allMatch returns true, so a screen that never queued any work
		// counts as done at once.
		return a.pendingTasks.stream().allMatch(t -> t.getStatus() == AsyncTask.Status.FINISHED);
	}

	static PullToRefreshListView page(HuiyuanActivity h, int i) {
		// This relies on the pager's child order matching page order: 0 is the left page, 1 the
		// right one.
		return (PullToRefreshListView) ((ViewPager) h.findViewById(R.id.pager)).getChildAt(i);
	}

	static View row(HuiyuanActivity h, int page, int position) {
		ListView list = page(h, page).getRefreshableView();
		// A null convertView makes the adapter build a fresh row, so a row can be read even when
		// the list never laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String balance(Activity h) {
		// Searching from the decor view lets the balance be read from any activity that shows
		// money_balance.
		return text(h.getWindow().getDecorView(), R.id.money_balance);
	}

	@Test
	public void balanceAndRecords_rechargePageShowsItsRowWhenOpened_consumeRowOpensTheTeacher() {
		HuiyuanActivity h = openHuiyuan("13800000001");
		assertEquals("30.00", balance(h));
		h.findViewById(R.id.huiyuan_right).performClick();
		// Switching pages is posted to the main looper, so idling lets the right page lay out its
		// single row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page(h, 1).getRefreshableView().getChildCount());
		View paid = row(h, 1, 0);
		assertEquals("￥50", text(paid, R.id.money));
		assertEquals("已完成", text(paid, R.id.status));
		View given = row(h, 0, 0);
		assertEquals("打赏", text(given, R.id.source));
		// Tapping the photo area of a consume row starts the teacher's detail screen, with the
		// teacher's id passed as user_id.
		given.findViewById(R.id.photo_area).performClick();
		Intent teacher = shadowOf(h).getNextStartedActivity();
		assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals(101, teacher.getIntExtra("user_id", 0));
	}

	@Test
	public void alipay_unpaidOrderLeavesTheBalance_testMarkedPaidOrderRaisesIt() {
		HuiyuanActivity h = openHuiyuan("13800000002");
		assertEquals("0.00", balance(h));
		// The test waits for the "pay" component to be cached before it opens the menu.
		waitFor(() -> ComponentCache.getInstance().get("pay") != null);
		h.findViewById(R.id.name_right).performClick();
		h.popupWindow.getContentView().findViewById(R.id.menu_pay_zhi).performClick();
		ShadowActivity.IntentForResult started = shadowOf(h).getNextStartedActivityForResult();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();

		pay.findViewById(R.id.pay).performClick();
		// No scripted result is set yet, so the first attempt ends with the "not paid" toast and
		// no 200 result.
		waitFor(() -> ShadowToast.showedToast("not paid"));
		assertNotEquals(200, shadowOf(pay).getResultCode());
		h.findViewById(R.id.huiyuan_right).performClick();
		// Forcing a refresh makes the records page fetch again, so it shows the new unpaid order.
		page(h, 1).setRefreshing(true);
		waitFor(() -> page(h, 1).getRefreshableView().getAdapter().getCount() == 1);
		assertEquals("待支付", text(row(h, 1, 0), R.id.status));
		assertEquals("0.00", balance(h));

		// This scripts the Alipay result for the next call; status 9000 makes the pay screen treat
		// the order as paid.
		AliPay.nextResult = "resultStatus={9000};memo={支付成功};result={}";
		pay.findViewById(R.id.pay).performClick();
		waitFor(() -> ShadowToast.showedToast("支付成功"));
		assertEquals(200, shadowOf(pay).getResultCode());
		// The client result alone does not change the stub backend, so the order is marked paid
		// there separately.
		Money.alipayPaid(AliPay.lastOrder);
		// Five seconds of main-looper time pass here; by the end the pay screen is finishing
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(pay.isFinishing());
		// Handing result 200 back to the balance screen makes it reload, and the balance rises
		// from 0.00 to 10.00.
		shadowOf(h).receiveResult(started.intent, 200, null);
		waitFor(() -> balance(h).equals("10.00"));
		assertEquals("￥10", text(row(h, 1, 0), R.id.money));
	}
}
