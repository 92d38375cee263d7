/*
 * Drives the guided tutor search through the subject grid, the grade grid and the radar screen.
 * The radar loads tutors, and when its last photo's fade-in ends it opens the search result with
 * the search config and the raw response. Animation time is stepped by calling getTransformation
 * at chosen times instead of running a clock. A third test builds a teacher card from the first
 * search row and checks the screen and teacher id that each of its four buttons starts.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.DiscoveryTest;
import com.ixraren.jixue.activity.SearchTeacherActivity;
import com.ixraren.jixue.activity.TeacherDetailActivity;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.model.SearchConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guided search (subject, grade, radar) and the teacher card. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSearchTest {

	/**
	 * Taps a grid cell and returns the intent that tap started; the position is also passed as the
	 * item id.
	 */
	private static Intent pick(Activity page, int gridId, int position) {
		GridView grid = (GridView) page.findViewById(gridId);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return shadowOf(page).getNextStartedActivity();
	}

	/** Subject, then 高中, then the radar with its tutors shown. */
	private static SearchRadarActivity radar(int subjectPosition) throws Exception {
		// Resets the backend and loads components through DiscoveryTest before any guide screen is
		// built.
		AppTestSupport.backend();
		DiscoveryTest.loadComponents();
		SubjectGuideActivity subject = Robolectric.buildActivity(SubjectGuideActivity.class).setup().get();
		Intent next = pick(subject, R.id.subject_grid, subjectPosition);
		// Grade position 2 is the grade named in the note.
		next = pick(Robolectric.buildActivity(GradeGuideActivity.class, next).setup().get(), R.id.grade_grid, 2); // 高中
		SearchRadarActivity radar = Robolectric.buildActivity(SearchRadarActivity.class, next).setup().get();
		// tutors stays null until the radar's request returns.
		waitFor(() -> radar.tutors != null);
		// At least seven tutors, matching the seventh fade-in that the next test steps.
		assertTrue(radar.tutors.size() >= 7);
		// Idles the main looper so work posted after the load has run before the radar is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return radar;
	}

	@Test
	public void firstSubjectSentAlsoAsKeywordFindsTutors() throws Exception {
		radar(0); // 语文, the dictionary's first: its code goes in q as well
	}

	@Test
	public void subjectThenGradeThenRadarShowsSevenTutorsAndOpensTheResult() throws Exception {
		SearchRadarActivity radar = radar(1); // 数学
		// the frames of the last photo's fade-in: it starts 3.5 s in and lasts 0.5 s
		long start = SystemClock.uptimeMillis();
		// The first call starts the animation clock; the second, 4000 ms later, is at the 3.5 s
		// offset plus 0.5 s length, so the animation ends and the result screen starts.
		radar.fadeInAnimation7.getTransformation(start, new Transformation());
		radar.fadeInAnimation7.getTransformation(start + 4000, new Transformation());
		Intent result = shadowOf(radar).getNextStartedActivity();
		assertEquals(SearchTeacherActivity.class.getName(), result.getComponent().getClassName());
		// The config carries the subject picked at position 1 as 503.
		assertEquals("503", ((SearchConfig) result.getSerializableExtra("search_config")).subject);
		// The radar's raw response is passed on as resultString.
		assertEquals(radar.responseJson, result.getStringExtra("resultString"));
	}

	@Test
	public void teacherCardOpensPageChatAskAndGift() {
		// Logs in before reaching the teacher card.
		AppTestSupport.login("13800000001", "123456");
		// a teacher as the lists give it (the contacts list keeps the same record)
		SearchTeacherActivity search = Robolectric.buildActivity(SearchTeacherActivity.class,
				new Intent().putExtra("search_config", new SearchConfig())).setup().get();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
		// The search fills the list asynchronously; its first row is the teacher record the card
		// is built from.
		waitFor(() -> list.getCount() > 0);
		Intent intent = new Intent().putExtra("teacher", (MessageListRecord) list.getItemAtPosition(0));
		TeacherCardActivity card = Robolectric.buildActivity(TeacherCardActivity.class, intent).setup().get();
		assertEquals("王建国", ((TextView) card.findViewById(R.id.name)).getText().toString());
		int[] buttons = { R.id.layout, R.id.chat, R.id.ask, R.id.gift };
		Class<?>[] pages = { TeacherDetailActivity.class, ChatActivity.class, SubmitIssueActivity.class, GiftActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// A fresh card for each button makes each started intent the next one read.
			card = Robolectric.buildActivity(TeacherCardActivity.class, intent).setup().get();
			card.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(card).getNextStartedActivity();
			assertEquals(pages[i].getName(), opened.getComponent().getClassName());
			// The page gets user_id 101; chat, ask and gift get the record as contact, with pid
			// 101.
			assertEquals(101, i == 0 ? opened.getIntExtra("user_id", 0) : ((MessageListRecord) opened.getSerializableExtra("contact")).pid);
		}
	}
}
