/*
 * Checks the second page of the message tab, which lists question pushes kept by the student poll.
 * It signs in and polls before the main screen exists, switches the pager, then checks the rows,
 * their order, the title's unread count and what a tapped row opens. `answer` adds and answers a
 * question in the backend stub and polls again, so each call adds one push. Polling here calls the
 * created service's `run` directly and then drains the main looper.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.model.ChatItem;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.service.PollingServiceStudent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubbackend.Questions;

/** The messages tab's second page: the question pushes the poll keeps in question_status_updated. */
@RunWith(RobolectricTestRunner.class)
public class TabHostMsgQuestionsTest {

	@Test
	public void polledQuestionPushes_listOnTheSecondPage_aRowOpensItsQuestion() {
		AppTestSupport.login("13800000001", "123456");
		// Polls before the tab is built, so the pushes are already stored when the tab first fills
		// its list.
		poll();
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		TabHostMsgActivity msg = (TabHostMsgActivity) main.getLocalActivityManager().getCurrentActivity();
		msg.findViewById(R.id.pager_right).performClick();
		// The pager's change is posted to the main looper, so it is drained before asserting page
		// 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) msg.findViewById(R.id.pager)).getCurrentItem());
		ListView list = ((PullToRefreshListView) msg.findViewById(R.id.list_question)).getRefreshableView();
		assertEquals(2, list.getAdapter().getCount()); // both seeded answers, the latest first
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("英语 语法", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("已解决", ((TextView) row.findViewById(R.id.stutas)).getText().toString());

		// a third teacher answers: the poll keeps the unread pushes and adds the new one
		answer(103, "化学 方程式");
		// Newest first: the just-answered question, then the two seeded ones.
		assertEquals("[化学 方程式, 英语 语法, 数学 函数]", titles(list));
		TextView title = (TextView) msg.findViewById(R.id.home);
		// The count in the title matches the three unread pushes.
		assertEquals("消息(3)", title.getText().toString());
		row = list.getAdapter().getView(1, null, list);
		// Position 1 is the "英语 语法" row; the id passed is 0.
		list.performItemClick(row, 1, 0);
		// the read push leaves the page and the title's count, and the next poll brings nothing back
		poll();
		assertEquals("[化学 方程式, 数学 函数]", titles(list));
		assertEquals("消息(2)", title.getText().toString());
		// `peek` leaves the intent queued, so the `get` below still returns it.
		waitFor(() -> shadowOf(msg).peekNextStartedActivity() != null);
		Intent open = shadowOf(msg).getNextStartedActivity();
		// The tapped row's question is question 2.
		assertEquals(2, ((Detail) open.getSerializableExtra("issue_detail")).questionId);
		IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
		assertEquals("现在完成时和一般过去时有什么区别？", ((TextView) detail.findViewById(R.id.issue_content)).getText().toString());
		assertEquals("好评", ((TextView) detail.findViewById(R.id.review)).getText().toString());

		// another answer: the unread pushes and the new one, not the one that was read
		answer(104, "生物 细胞");
		assertEquals("[生物 细胞, 化学 方程式, 数学 函数]", titles(list));
	}

	private static void answer(int teacher, String title) {
		// The question's content is the title plus a full-width question mark.
		Questions.Q q = Questions.add(201, teacher, "503", title, title + "？", 2, System.currentTimeMillis() + 3600000);
		// The question is answered before the poll, so that poll picks up the new push.
		Questions.answer(AppTestSupport.backend(), q.id, teacher, "答");
		poll();
	}

	private static void poll() {
		// Runs the service's `run` after `onCreate`; the idle then applies the UI updates it
		// posted.
		Robolectric.buildService(PollingServiceStudent.class).create().get().run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((ChatItem) list.getAdapter().getItem(i)).questionTitle);
		// `List.toString` gives the "[a, b]" form the assertions compare against.
		return titles.toString();
	}
}
