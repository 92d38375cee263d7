/*
 * Checks the question detail screen opened from the mine tab's question list. `openMyQuestions`
 * runs before each test: it logs in, opens the list and waits until the "all" page has rows. `tap`
 * opens a question's detail screen for a result, which the test later hands back to the list so it
 * reloads. One test checks an answered question's attachments, then posts a comment and a review.
 * The other cancels an open question, then shows that a second cancel of the same question is
 * refused.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.activity.TabHostIssueActivityTest;
import com.ixraren.jixue.adapter.IssueAdapter;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Questions;

@RunWith(RobolectricTestRunner.class)
public class IssueDetailActivityTest {

	/**
	 * This is the list screen every test taps from. The first result-returning detail screen is
	 * started from it.
	 */
	private TabHostIssueActivity issues;
	/**
	 * This is the adapter behind the "all" page. Question ids are looked up in it because row
	 * order comes from the backend.
	 */
	private IssueAdapter all;

	/** My questions, from the app's mine tab. */
	@Before
	public void openMyQuestions() {
		AppTestSupport.login("13800000001", "123456");
		issues = TabHostIssueActivityTest.openMyQuestions();
		// The pager adapter's first adapter is the "all" page.
		all = ((IssuePagerAdapter) ((ViewPager) issues.findViewById(R.id.pager)).getAdapter()).getFirstAdapter();
		waitFor(() -> all.getCount() > 0);
	}

	private int position(int questionId) {
		// A linear scan over the loaded rows; the position it returns is the index passed to the
		// list's item click.
		for (int i = 0; i < all.getCount(); i++)
			if (((Detail) all.getItem(i)).questionId == questionId) return i;
		// An AssertionError fails the test with the missing id rather than tapping a wrong row.
		throw new AssertionError("question " + questionId + " not listed");
	}

	/** Taps the question's row on the "all" page; the detail screen's intent. */
	private Intent tap(int questionId) {
		TabHostIssueActivityTest.page(issues, all).getRefreshableView().performItemClick(null, position(questionId), 0);
		// The detail screen is started for a result, and its intent is kept so the test can pass
		// the result back to the list later.
		return shadowOf(issues).getNextStartedActivityForResult().intent;
	}

	private static String text(IssueDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's effect is posted to the main looper, so idling runs it before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void answeredQuestion_attachmentsOpen_commentAndReviewAreSaved_theListRefreshes() {
		Intent open = tap(1);
		IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
		assertEquals("配方得y=(x-1)²-4，顶点坐标是(1,-4)。", text(detail, R.id.anwser_desc));
		((GridView) detail.findViewById(R.id.answer_image_grid)).performItemClick(null, 0, 0);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		gallery.findViewById(com.ixraren.jixue.R.id.menu_view).performClick();
		View sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((TextView) ((ViewGroup) sheet).getChildAt(0).findViewWithTag(0)).performClick(); // 保存到手机
		// Choosing the sheet's first option shows the save-image toast.
		assertEquals(gallery.getString(com.ixraren.jixue.R.string.toast_save_image), ShadowToast.getTextOfLatestToast());
		GridView files = (GridView) detail.findViewById(R.id.answer_file_grid);
		files.performItemClick(null, 0, 0);
		// The first tap on a file attachment starts a download and shows only this toast.
		assertEquals("下载中，请稍候···", ShadowToast.getTextOfLatestToast());
		waitFor(() -> {
			// Each retry taps again. Until the file is downloaded nothing, or not a view intent,
			// is started; once it is there the tap starts an ACTION_VIEW intent.
			files.performItemClick(null, 0, 0);
			Intent next = shadowOf(detail).getNextStartedActivity(); // the file's viewer, once it is here
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});

		detail.findViewById(R.id.comment_btn).performClick();
		((TextView) detail.findViewById(R.id.comment_tv)).setText("谢谢老师，懂了");
		detail.findViewById(R.id.confirm_btn).performClick();
		// The comment count label goes to 2 once the new comment is saved and reloaded.
		waitFor(() -> text(detail, R.id.comment_text).equals("评论(2)"));
		detail.findViewById(R.id.review_btn).performClick();
		detail.findViewById(R.id.comment_positive).performClick();
		detail.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> detail.findViewById(R.id.review_display).getVisibility() == View.VISIBLE);
		assertEquals("好评", text(detail, R.id.review));
		// The backend's copy of question 1 changes after the review, so the list's later refresh
		// can be checked against it.
		assertEquals(23, Questions.questions.get(1).status);

		// Passing the detail screen's own result code back makes the list reload; the wait then
		// sees status 23 and two comments.
		shadowOf(issues).receiveResult(open, shadowOf(detail).getResultCode(), null);
		waitFor(() -> ((Detail) all.getItem(position(1))).status == 23);
		assertEquals(2, ((Detail) all.getItem(position(1))).comments.size());
	}

	@Test
	public void cancelAnOpenQuestion_thenCancellingTheClosedQuestionIsRefused() {
		Intent open = tap(3);
		IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
		// The right title button triggers the cancel confirmation dialog.
		detail.findViewById(R.id.bt_right).performClick();
		confirmDialog();
		waitFor(detail::isFinishing);
		assertEquals(11, Questions.questions.get(3).status);
		// The cancelled question is stored with status 11, and the screen returns result code 20
		// before finishing.
		assertEquals(20, shadowOf(detail).getResultCode());

		// A second screen is opened with the same intent, so it still offers cancel even though
		// the backend has closed the question.
		IssueDetailActivity stale = Robolectric.buildActivity(IssueDetailActivity.class, open).setup().get();
		stale.findViewById(R.id.bt_right).performClick();
		confirmDialog();
		waitFor(() -> "问题已关闭，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		// A refused cancel only toasts, and the screen stays open.
		assertFalse(stale.isFinishing());
	}
}
