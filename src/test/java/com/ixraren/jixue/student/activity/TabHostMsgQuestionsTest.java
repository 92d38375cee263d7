package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.service.PollingServiceStudent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The messages tab's second page: the question pushes the poll keeps in question_status_updated. */
@RunWith(RobolectricTestRunner.class)
public class TabHostMsgQuestionsTest {

	@Test
	public void polledQuestionPushes_listOnTheSecondPage_aRowOpensItsQuestion() {
		AppTestSupport.login("13800000001", "123456");
		Robolectric.buildService(PollingServiceStudent.class).create().get().run();
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		TabHostMsgActivity msg = (TabHostMsgActivity) main.getLocalActivityManager().getCurrentActivity();
		msg.findViewById(R.id.pager_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) msg.findViewById(R.id.pager)).getCurrentItem());
		ListView list = ((PullToRefreshListView) msg.findViewById(R.id.list_question)).getRefreshableView();
		assertEquals(2, list.getAdapter().getCount()); // both answers, the latest first
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("英语 语法", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("已解决", ((TextView) row.findViewById(R.id.stutas)).getText().toString());

		TextView title = (TextView) msg.findViewById(R.id.home);
		assertEquals("消息(2)", title.getText().toString());
		list.performItemClick(row, 0, 0);
		// the read push leaves the page and the title's count, and the next poll brings nothing back
		Robolectric.buildService(PollingServiceStudent.class).create().get().run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("消息(1)", title.getText().toString());
		waitFor(() -> shadowOf(msg).peekNextStartedActivity() != null);
		Intent open = shadowOf(msg).getNextStartedActivity();
		assertEquals(2, ((Detail) open.getSerializableExtra("issue_detail")).questionId);
		IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
		assertEquals("现在完成时和一般过去时有什么区别？", ((TextView) detail.findViewById(R.id.issue_content)).getText().toString());
		assertEquals("好评", ((TextView) detail.findViewById(R.id.review)).getText().toString());
	}
}
