/*
 * Sends a gift to a teacher from the teacher card. The other-amount option with nothing typed
 * starts no request. Choosing 10 with a message records a hongbao of 10 with that text in Money,
 * shows the amount on the second layout and then finishes the screen. The member screen, refreshed
 * afterwards, lists two records and a balance of 20.00.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.balance;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.done;
import static com.ixraren.jixue.student.activity.HuiyuanActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubbackend.Money;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

	@Test
	public void giftFromTeacherCard_isRecorded_showsTheAmount_closesAfterCountdown() {
		HuiyuanActivity h = HuiyuanActivityTest.openHuiyuan("13800000001");
		// A teacher record built by hand for user 101.
		MessageListRecord teacher = new MessageListRecord("王建国", "", 101);
		// Photo and school are empty, and the subjects are an empty JSON array.
		teacher.photo = teacher.school = "";
		teacher.subjectsJson = "[]";
		TeacherCardActivity card = Robolectric.buildActivity(TeacherCardActivity.class,
				new Intent().putExtra("teacher", teacher)).setup().get();
		card.findViewById(R.id.gift).performClick();
		// The gift screen is built from the intent that the card's gift button started.
		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();

		gift.findViewById(R.id.gift_other).performClick();
		gift.findViewById(R.id.submit).performClick();
		// Other amount with nothing typed starts no request.
		assertEquals(0, gift.pendingTasks.size());

		gift.findViewById(R.id.gift_10).performClick();
		((TextView) gift.findViewById(R.id.edit_message)).setText("谢谢老师");
		gift.findViewById(R.id.submit).performClick();
		waitFor(() -> gift.findViewById(R.id.layout_two).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) gift.findViewById(R.id.money)).getText().toString().startsWith("10"));
		// The last entry of Money.hongbaos is the gift just sent.
		Map<String, Object> sent = Money.hongbaos.get(Money.hongbaos.size() - 1);
		assertEquals(10, sent.get("money"));
		assertEquals("谢谢老师", sent.get("text"));
		// The screen finishes by itself after showing the amount.
		waitFor(gift::isFinishing);

		// Pull-to-refresh on the first page reloads the member screen's records.
		page(h, 0).setRefreshing(true);
		// Waits for the refresh to finish with two records listed.
		waitFor(() -> done(h) && page(h, 0).getRefreshableView().getAdapter().getCount() == 2);
		assertEquals("20.00", balance(h));
	}
}
