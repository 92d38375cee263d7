/*
 * Exercises the discovery screens against the stub backend: the home and find tabs, teacher search
 * with filters, teacher and student pages, and web pages. start makes sure the backend is running
 * before an activity is set up. click and tap act on a screen and return the intent it started,
 * and waitFor polls until asynchronous loads land. Search and student tests call loadComponents
 * first, so ComponentCache is filled before those screens read it.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.MixedListAdapter.ListItem;
import com.ixraren.jixue.adapter.TeacherDetailAdapter;
import com.ixraren.jixue.adapter.TeacherDetailAdapter.DetailItem;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.media.NetClient;
import com.ixraren.jixue.model2.MessageListRecord;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.widget.self.SearchSelectorWidget;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home and find tabs, teacher search, teacher and student pages, web pages. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/** The component update the main screen runs (UrlRetryRunnable). */
	public static void loadComponents() throws Exception {
		// GET of the cache's update URL with no parameters; the response's message is handed
		// straight to updateDetails.
		ComponentCache.getInstance().updateDetails(NetClient.getInstance().get(ComponentCache.getInstance().buildUpdateUrl(), new HashMap<String, String>()).message);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Started before setup so the activity's first requests reach the stub.
		AppTestSupport.backend();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent click(Activity page, ListView list, int position) {
		// Uses the position as the item id too; the return is null when the click started nothing.
		list.performItemClick(null, position, position);
		return shadowOf(page).getNextStartedActivity();
	}

	private static Intent tap(Activity page, int id) {
		// Like click but for a view id; the result is null if nothing was launched.
		page.findViewById(id).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void homeListsGroupsAndTeachersBySubject() {
		TabHostRecommendActivity home = start(TabHostRecommendActivity.class, new Intent());
		ListView list = home.listView.getRefreshableView();
		waitFor(() -> list.getCount() > 0);
		// Position 0 is the header row leading to the group list, and position 1 is the first
		// group.
		assertEquals(XuetuanListActivity.class.getName(), click(home, list, 0).getComponent().getClassName());
		assertEquals("G1001", click(home, list, 1).getStringExtra("channel_id"));
		// the header, three groups, then the first subject: 语文 and its teachers
		assertEquals("501", ((SearchConfig) click(home, list, 4).getSerializableExtra("search_config")).subject);
		// Position 5 is the first teacher under that subject; its pid must reach the teacher page
		// as user_id.
		int teacher = ((MessageListRecord) ((ListItem) list.getItemAtPosition(5)).data).pid;
		assertEquals(teacher, click(home, list, 5).getIntExtra("user_id", 0));
		assertEquals(SearchTeacherActivity.class.getName(), tap(home, R.id.bt_right).getComponent().getClassName());
	}

	@Test
	public void findShowsTheAdAndOpensEachEntry() {
		TabHostFindActivity find = start(TabHostFindActivity.class, new Intent());
		waitFor(() -> find.adLayout.getVisibility() == View.VISIBLE);
		WebView ad = (WebView) find.findViewById(R.id.adwebview);
		assertEquals(find.adHref, shadowOf(ad).getLastLoadedUrl());
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://www.portal.example/m/activity?step=2");
		Intent wap = shadowOf(find).getNextStartedActivity();
		assertEquals("1", wap.getStringExtra("ad_id"));
		assertEquals(SearchTeacherActivity.class.getName(), tap(find, R.id.search_teacher).getComponent().getClassName());
		assertEquals(1, tap(find, R.id.search_erbi).getIntExtra("request_code", 0));
		assertEquals("com.ixraren.jixue.student.activity.SubjectGuideActivity", tap(find, R.id.search_wenyi).getComponent().getClassName());
		assertEquals(2, tap(find, R.id.xueba_miji).getIntExtra("wap_type", 0));
		assertEquals(LoginDialogActivity.class.getName(), tap(find, R.id.ask_problem).getComponent().getClassName());
	}

	@Test
	public void searchPagesAndFiltersBySubject_unknownKeywordFindsNobody() throws Exception {
		AppTestSupport.backend();
		loadComponents();
		// An empty SearchConfig searches with no filters; the first page holds 10 teachers.
		SearchTeacherActivity search = start(SearchTeacherActivity.class, new Intent().putExtra("search_config", new SearchConfig()));
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getCount() == 10);
		// Triggering a refresh without scrolling loads the next page, so the count grows to 20.
		pull.setRefreshing(false);
		waitFor(() -> list.getCount() == 20);
		// Choosing a subject restarts at one page of 10 rows.
		choose(search, 0, "数学"); // the subject tab
		waitFor(() -> list.getCount() == 10);
		for (int i = 0; i < list.getCount(); i++) {
			// Matching the quoted name checks a whole JSON string value, not a substring of
			// another subject.
			assertTrue(((MessageListRecord) list.getItemAtPosition(i)).subjectsJson.contains("\"数学\""));
		}
		assertEquals(((MessageListRecord) list.getItemAtPosition(0)).pid, click(search, list, 0).getIntExtra("user_id", 0));
		((EditText) search.findViewById(R.id.input_edit)).setText("没有这位老师");
		search.findViewById(R.id.search_text).performClick();
		waitFor(() -> list.getCount() == 0);
	}

	private static void choose(Activity search, int tab, String label) {
		// Child 1 of the selector is the choice list for the tab just switched to.
		SearchSelectorWidget selector = (SearchSelectorWidget) search.findViewById(R.id.selector);
		selector.switchTab(tab);
		ListView choices = (ListView) selector.getChildAt(1);
		for (int i = 0; i < choices.getCount(); i++) {
			// Clicks every row whose Pair.first equals the label; if none matches, nothing is
			// clicked and the list is unchanged.
			if (((Pair<?, ?>) choices.getItemAtPosition(i)).first.equals(label)) choices.performItemClick(null, i, i);
		}
	}

	@Test
	public void schoolThenAnySchoolListsEveryTeacherAgain() throws Exception {
		AppTestSupport.backend();
		loadComponents();
		SearchTeacherActivity search = start(SearchTeacherActivity.class, new Intent().putExtra("search_config", new SearchConfig()));
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> list.getCount() == 10);
		choose(search, 1, "清华大学"); // the school tab
		// The school filter narrows the list to 5; "不限" brings back the unfiltered 10.
		waitFor(() -> list.getCount() == 5);
		choose(search, 1, "不限");
		waitFor(() -> list.getCount() == 10);
	}

	private static TeacherDetailActivity teacherPage(Intent intent) {
		TeacherDetailActivity page = start(TeacherDetailActivity.class, intent);
		// The page is ready only once its loading flag clears.
		waitFor(() -> !page.loading);
		return page;
	}

	private static Intent clickRow(Activity page, ListView list, int type) {
		for (int i = 0; i < list.getCount(); i++) {
			// Clicks the first row of the given type; returns null when there is none, so the
			// caller fails on use.
			if (((DetailItem) list.getItemAtPosition(i)).type == type) return click(page, list, i);
		}
		return null;
	}

	@Test
	public void teacherPageLeadsToGroupArticlesAndPhoto_unknownIdIsReported_randomTeacherLoads() {
		TeacherDetailActivity page = teacherPage(new Intent().putExtra("user_id", 101));
		assertEquals("王建国", text(page, R.id.home_left));
		ListView list = page.listView.getRefreshableView();
		assertEquals("G1001", clickRow(page, list, TeacherDetailAdapter.TYPE_XUETUAN).getStringExtra("channel_id"));
		// The "more articles" row leads to a list of 3; opening the first waits until its title
		// loads.
		XuebaMijiListActivity articles = start(XuebaMijiListActivity.class, clickRow(page, list, TeacherDetailAdapter.TYPE_MIJI_MORE));
		ListView articleList = articles.listView.getRefreshableView();
		waitFor(() -> articleList.getCount() == 3);
		XuebaMijiDetailActivity article = start(XuebaMijiDetailActivity.class, click(articles, articleList, 0));
		waitFor(() -> text(article, R.id.miji_title).equals("错题本怎么用"));
		// The photo lives in the header view at position 0, built fresh from the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.teacher_photo).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// An unknown id loads no rows and shows the not-found toast.
		assertEquals(0, teacherPage(new Intent().putExtra("user_id", 999)).listView.getRefreshableView().getCount());
		assertEquals("该老师不存在", ShadowToast.getTextOfLatestToast());
		// With only request_code 1 and no user_id, the page still loads a teacher.
		assertTrue(teacherPage(new Intent().putExtra("request_code", 1)).listView.getRefreshableView().getCount() > 0);
	}

	@Test
	public void teacherPageLabelsReviewsOnTheAppsScale() {
		// Each case holds a user id, the expected good-review percentage and the label every
		// review row must show.
		String[][] cases = { { "101", "100%", "好评" }, { "103", "0%", "中评" } };
		for (String[] c : cases) {
			TeacherDetailActivity page = teacherPage(new Intent().putExtra("user_id", Integer.parseInt(c[0])));
			ListView list = page.listView.getRefreshableView();
			assertEquals(c[1], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.good_review)).getText().toString());
			int reviews = 0;
			for (int i = 0; i < list.getCount(); i++) {
				if (((DetailItem) list.getItemAtPosition(i)).type != TeacherDetailAdapter.TYPE_REVIEW) continue;
				assertEquals(c[2], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.review_name)).getText().toString());
				reviews++;
			}
			// Requires at least one review row, so the label check cannot pass on an empty list.
			assertTrue(reviews > 0);
		}
	}

	@Test
	public void teacherEditsOwnSignatureThenChats() {
		// Logged in as the teacher whose page is opened, so the signature row leads to the edit
		// screen.
		AppTestSupport.login("13900000001", "123456");
		TeacherDetailActivity page = teacherPage(new Intent().putExtra("user_id", 101));
		ListView list = page.listView.getRefreshableView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.teacher_sign_layout).performClick();
		Intent edit = shadowOf(page).getNextStartedActivity();
		ModifyTeacherInfoActivity modify = start(ModifyTeacherInfoActivity.class, edit);
		((EditText) modify.findViewById(R.id.sign)).setText("每天进步一点点");
		modify.findViewById(R.id.name_right).performClick();
		waitFor(modify::isFinishing);
		// Sends the edit screen's result code back to the page with no data, which makes it
		// reload.
		shadowOf(page).receiveResult(edit, shadowOf(modify).getResultCode(), null);
		waitFor(() -> !page.loading);
		View info = list.getAdapter().getView(0, null, list);
		assertEquals("每天进步一点点", ((TextView) info.findViewById(R.id.teacher_sign)).getText().toString());
		assertEquals(ChatActivity.class.getName(), tap(page, R.id.chat).getComponent().getClassName());
	}

	@Test
	public void studentPageShowsGradeAndCity_ownPageCanBeEdited() throws Exception {
		// Logged in as student 201, so 202 is another student's page and 201 is this user's own.
		AppTestSupport.login("13800000001", "123456");
		loadComponents();
		StudentDetailActivity other = start(StudentDetailActivity.class, new Intent().putExtra("user_id", 202).putExtra("nick_name", "王小红"));
		waitFor(() -> text(other, R.id.name).equals("王小红"));
		assertEquals("高二", text(other, R.id.grade));
		assertEquals("北京", text(other, R.id.district));
		StudentDetailActivity own = start(StudentDetailActivity.class, new Intent().putExtra("user_id", 201));
		waitFor(() -> text(own, R.id.name).equals("李小明"));
		// The own page's edit button starts the edit screen by action string, not by class.
		assertEquals("com.ixraren.jixue.student.activity.ModifyStudentInfoActivity", tap(own, R.id.name_right).getAction());
	}

	@Test
	public void xuebaPageCarriesTheLoginAndOpensTeachers_adPageShares() {
		AppTestSupport.login("13800000001", "123456");
		String href = "http://www.portal.example/m/xueba?request_from_source=app";
		// wap_type 2 loads href as given and sets a uid cookie for it.
		WapActivity wap = start(WapActivity.class, new Intent().putExtra("href", href).putExtra("wap_type", 2));
		WebView web = (WebView) wap.findViewById(R.id.webview);
		assertEquals(href, shadowOf(web).getLastLoadedUrl());
		assertEquals("uid=201", CookieManager.getInstance().getCookie(href));
		String article = "http://www.tutor.example/m/xueba?pk=detail&article_id=1";
		// An article link is loaded in the same web view, while a /m/user/ link opens that user's
		// page instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
		assertEquals(article, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.tutor.example/m/user/101");
		assertEquals(101, shadowOf(wap).getNextStartedActivity().getIntExtra("user_id", 0));

		// wap_type 0 with ad extras makes the right button share the title and content joined by a
		// newline.
		WapActivity ad = start(WapActivity.class, new Intent().putExtra("href", href).putExtra("wap_type", 0).putExtra("ad_id", "1")
				.putExtra("title", "春季学霸挑战赛").putExtra("content", "答题赢学习礼包").putExtra("link", href));
		ad.findViewById(R.id.bt_right).performClick();
		assertTrue(UMSocialService.lastShared.text.startsWith("春季学霸挑战赛\n答题赢学习礼包"));
	}
}
