/*
 * Shows a user's questions in three swipeable lists (all, unanswered, answered) and keeps each
 * list filled from the server. loadIssues sends a request tagged with one of the LOAD_* ids.
 * onResult reads that id back from the response to decide whether to append to or replace the
 * matching list, then re-sorts it and redraws the current page. Students page all three lists by a
 * create-time cursor, while tutors page the first list by a page number held in pageNumber. The
 * first successful response starts a one-second timer, which onDestroy cancels; decrementUnread
 * separately counts down liveSeconds on the first two lists.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.json.Models.Detail;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * @Target 提问管理(提问)
 */
public class TabHostIssueActivity extends BaseActivity implements OnPageChangeListener {

	/**
	 * Request ids, three per list (newer, refresh, more). The id travels with the request and
	 * comes back as response.id, so onResult knows which list to update and how.
	 */
	private static final int LOAD_NEWER_ALL = 0;
	private static final int LOAD_REFRESH_ALL = 1;
	private static final int LOAD_MORE_ALL = 2;

	private static final int LOAD_NEWER_UNANSWERED = 3;
	private static final int LOAD_REFRESH_UNANSWERED = 4;
	private static final int LOAD_MORE_UNANSWERED = 5;

	private static final int LOAD_NEWER_ANSWERED = 6;
	private static final int LOAD_REFRESH_ANSWERED = 7;
	private static final int LOAD_MORE_ANSWERED = 8;

	private static final int LOAD_EXTRA = 9;

	private static final int RESULT_SUBMIT_ISSUE = 20;

	/**
	 * listUrl is chosen by role in initViews; pageUrl and pageNumber are used only by the tutor
	 * branch of the all-questions list.
	 */
	private String listUrl;
	private String pageUrl;
	/**
	 * Last page requested for the tutor list: reset to 1 on newer or refresh, raised by one on
	 * more, and lowered again by onError when a more request fails, so 2 becomes 3 and drops back
	 * to 2 on failure.
	 */
	private int pageNumber;

	ViewPager pager;
	private TextView leftTab;
	private TextView centerTab;
	private TextView rightTab;

	private View leftTabLine;
	private View centerTabLine;
	private View rightTabLine;
	private LinearLayout emptyLayout;
	private ImageView rightButton;
	private ImageView rightIcon;

	/**
	 * These lists are handed to the pager adapter in initViews and are only ever cleared and
	 * refilled in place, so the pages keep showing the same objects.
	 */
	private ArrayList<Detail> allIssues;
	private ArrayList<Detail> unansweredIssues;
	private ArrayList<Detail> answeredIssues;

	private IssuePagerAdapter pagerAdapter;
	/**
	 * Created on the first successful response and kept until onDestroy, so later responses do not
	 * start a second timer.
	 */
	private Timer refreshTimer;
	Handler handler = new IssueRefreshHandler(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new IssuePullListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_my_issues);
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_my_issues);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);
		initViews();
		// initViews must run first, because loadIssues reads listUrl and the list sizes, which are
		// null until it sets them.
		loadIssues(LOAD_NEWER_ALL); // first load_all
		loadIssues(LOAD_NEWER_ANSWERED);
		loadIssues(LOAD_NEWER_UNANSWERED);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// Only students get the ask button, the ask icon and the student empty view; tutors get
		// the tutor empty view, and both share the pager and tabs set up below.
		if (TupoApplication.isStudent) {
			rightButton = (ImageView) findViewById(AppResources.ViewIds.bt_right);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(AppResources.DrawableRes.title_icon_ask);
			rightButton.setOnClickListener(this);
			emptyLayout = (LinearLayout) findViewById(AppResources.ViewIds.empty_layout_student);
			rightIcon = (ImageView) findViewById(AppResources.ViewIds.ask_btn);
			rightIcon.setOnClickListener(this);
			listUrl = "http://www.app.example/api/v1.1/student/question?action=list";
		} else {
			emptyLayout = (LinearLayout) findViewById(AppResources.ViewIds.empty_layout_teacher);
			listUrl = "http://www.app.example/api/v1.1/tutor/question?action=list";
		}

		pager = (ViewPager) findViewById(AppResources.ViewIds.pager);
		pager.setOnPageChangeListener(this);
		allIssues = new ArrayList<Detail>();
		unansweredIssues = new ArrayList<Detail>();
		answeredIssues = new ArrayList<Detail>();
		pagerAdapter = new IssuePagerAdapter(this, pager, pullListener, allIssues, unansweredIssues, answeredIssues);
		pager.setAdapter(pagerAdapter);

		leftTab = (TextView) findViewById(AppResources.ViewIds.bt_pager_left);
		leftTabLine = findViewById(AppResources.ViewIds.bottom_line_left);
		leftTab.setOnClickListener(this);
		if (TupoApplication.isStudent) {
			leftTab.setText("全部难题");
		} else {
			leftTab.setText("抢题大厅");
		}

		centerTab = (TextView) findViewById(AppResources.ViewIds.bt_pager_center);
		centerTabLine = findViewById(AppResources.ViewIds.bottom_line_center);
		centerTab.setOnClickListener(this);
		centerTab.setText("未解答");

		rightTab = (TextView) findViewById(AppResources.ViewIds.bt_pager_right);
		rightTabLine = findViewById(AppResources.ViewIds.bottom_line_right);
		rightTab.setOnClickListener(this);
		rightTab.setText("已解答");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.ViewIds.home) {
			releaseAndFinish();

		} else if (id == AppResources.ViewIds.bt_right) {// 新增提问
			// The submit screen is looked up by name at run time; any failure to load or start it
			// is swallowed and printed only in debug builds.
			try {
				Class<?> clazz = Class.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
				Intent intent = new Intent(TabHostIssueActivity.this, clazz);
				intent.putExtra("issue_type", 0);
				startActivity(intent);
			} catch (Exception e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}

		} else if (id == AppResources.ViewIds.bt_pager_left) {
			// Tab clicks only move the pager; the underline colours change in onPageSelected when
			// the pager reports the new position.
			pager.setCurrentItem(0);

		} else if (id == AppResources.ViewIds.bt_pager_center) {
			pager.setCurrentItem(1);

		} else if (id == AppResources.ViewIds.bt_pager_right) {
			pager.setCurrentItem(2);

		} else if (id == AppResources.ViewIds.ask_btn) {
			try {
				Class<?> clazz = Class.forName("com.ixraren.jixue.activity.SearchTeacherActivity");
				Intent intent = new Intent(TabHostIssueActivity.this, clazz);
				Bundle bundle = new Bundle();
				bundle.putSerializable("search_config", new SearchConfig());
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// Non-OK results skip every list change but still reach refreshCurrentPage at the end.
		if (response.result.resultCode == Result.CODE_OK) {
			// 自动刷新时间
			if (refreshTimer == null) {
				// The timer fires at once (delay 0) and then every 1000 ms.
				refreshTimer = new Timer();
				refreshTimer.schedule(new RefreshTimerTask(this), 0L, 1000L);
			}

			try {
				// A parse failure jumps to the catch below with every list left unchanged.
				ArrayList<Detail> feedData = ResponseParser.parseQuestionList(response.result.resultString);

				switch (response.id) {
				case LOAD_NEWER_ALL:
					// A tutor newer load always asks for page 1, so the list is replaced; a
					// student newer load asks only for items past the head cursor, so they are
					// appended and the sort puts them in place.
					if (!TupoApplication.isStudent) {
						allIssues.clear();
					}
					allIssues.addAll(feedData);
					sortByTime(allIssues);
					break;

				case LOAD_REFRESH_ALL:
					// Refresh always replaces the list, since its request sent cursor "0" (or page
					// 1 for tutors).
					allIssues.clear();
					allIssues.addAll(feedData);
					sortByTime(allIssues);
					break;

				case LOAD_MORE_ALL:
					// More appends the next batch; sorting after every merge keeps the order that
					// loadIssues reads its head and tail cursors from.
					allIssues.addAll(feedData);
					sortByTime(allIssues);
					break;

				case LOAD_NEWER_UNANSWERED:
					unansweredIssues.addAll(feedData);
					sortByTime(unansweredIssues);
					break;

				case LOAD_REFRESH_UNANSWERED:
					unansweredIssues.clear();
					unansweredIssues.addAll(feedData);
					sortByTime(unansweredIssues);
					break;

				case LOAD_MORE_UNANSWERED:
					unansweredIssues.addAll(feedData);
					sortByTime(unansweredIssues);
					break;

				case LOAD_NEWER_ANSWERED:
					answeredIssues.addAll(feedData);
					sortByTime(answeredIssues);
					break;

				case LOAD_REFRESH_ANSWERED:
					answeredIssues.clear();
					answeredIssues.addAll(feedData);
					sortByTime(answeredIssues);
					break;

				case LOAD_MORE_ANSWERED:
					answeredIssues.addAll(feedData);
					sortByTime(answeredIssues);
					break;

				default:
					break;
				}
				// This is checked after the switch has cleared or merged the lists.
				if (feedData.size() == 0 && allIssues.size() == 0 && unansweredIssues.size() == 0 && answeredIssues.size() == 0) {
					// An empty answered response while allIssues holds 5 items still hides the
					// empty view; it shows only when the response and all three lists are empty.
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {// 解析错误.
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
		// Runs for every response, including failed results and parse errors, so the visible page
		// always redraws from the current lists.
		pagerAdapter.refreshCurrentPage();
	}

	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent data) {
		super.onActivityResult(arg0, resultCode, data);
		// Only resultCode is checked, not the request code; RESULT_SUBMIT_ISSUE reloads all three
		// lists with refresh requests.
		switch (resultCode) {
		case RESULT_SUBMIT_ISSUE:
			loadIssues(LOAD_REFRESH_ALL);
			loadIssues(LOAD_REFRESH_UNANSWERED);
			loadIssues(LOAD_REFRESH_ANSWERED);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
		// Only the tutor more request raises pageNumber before sending, so only its failure needs
		// undoing; student requests keep no page state.
		if (requestId == LOAD_MORE_ALL && !TupoApplication.isStudent) {
			pageNumber -= 1;
		}
		ToastUtils.showToastText(message);
		// Failed requests also redraw the current page, after showing the message text.
		pagerAdapter.refreshCurrentPage();
	}

	// 设置选项卡的颜色
	private void setTabColorLeft() {
		leftTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_blue));
		centerTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
		rightTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
	}

	private void setTabColorCenter() {
		leftTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
		centerTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_blue));
		rightTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
	}

	private void setTabColorRight() {
		leftTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
		centerTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_gray));
		rightTabLine.setBackgroundColor(getResources().getColor(AppResources.ColorRes.activity_blue));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions 0, 1 and 2 match the left, center and right tabs; any other position leaves
		// the colours as they are.
		switch (position) {
		case 0:
			setTabColorLeft();
			break;

		case 1:
			setTabColorCenter();
			break;

		case 2:
			setTabColorRight();
			break;

		default:
			break;
		}
	}

	/**
	 * 读取提问列表
	 * @param tabType 
	 */
	final void loadIssues(final int tabType) {
		// greater is "1" for newer and refresh requests and "0" for more; status picks the list
		// ("0" all, "1" unanswered, "2" answered). The cursor stays "0" for refresh requests and
		// for empty lists.
		String greater = null, status = null;
		String cursor = "0";
		switch (tabType) {
		case LOAD_NEWER_ALL:
			// Tutors page this list by number, 10 per page, and return early so the cursor request
			// at the end is not sent as well.
			if (!TupoApplication.isStudent) {// 家教端加载全部
				pageUrl = "http://www.app.example/api/v1.1/tutor/question?action=allobtain";
				pageNumber = 1;
				new RequestTask(tabType, pageUrl, RequestTask.MODE_POST, this).execute("page", "" + pageNumber, "limit", "10");
				return;
			}
			greater = "1";
			status = "0";
			// Newer loads send the createTime of the first item and more loads that of the last
			// item.
			if (allIssues.size() > 0) {
				cursor = allIssues.get(0).createTime;
			}
			break;

		case LOAD_REFRESH_ALL:
			if (!TupoApplication.isStudent) {// 家教端加载全部
				pageUrl = "http://www.app.example/api/v1.1/tutor/question?action=allobtain";
				pageNumber = 1;
				new RequestTask(tabType, pageUrl, RequestTask.MODE_POST, this).execute("page", "" + pageNumber, "limit", "10");
				return;
			}
			greater = "1";
			status = "0";
			break;

		case LOAD_MORE_ALL:
			if (!TupoApplication.isStudent) {// 家教端加载全部
				pageUrl = "http://www.app.example/api/v1.1/tutor/question?action=allobtain";
				pageNumber += 1;
				new RequestTask(tabType, pageUrl, RequestTask.MODE_POST, this).execute("page", "" + pageNumber, "limit", "10");
				return;
			}
			greater = "0";
			status = "0";
			if (allIssues.size() > 0) {
				cursor = allIssues.get(allIssues.size() - 1).createTime;
			}			
			break;

		case LOAD_NEWER_UNANSWERED:
			greater = "1";
			status = "1";
			if (unansweredIssues.size() > 0) {
				cursor = unansweredIssues.get(0).createTime;
			}
			break;

		case LOAD_REFRESH_UNANSWERED:
			greater = "1";
			status = "1";
			break;

		case LOAD_MORE_UNANSWERED:
			greater = "0";
			status = "1";
			if (unansweredIssues.size() > 0) {
				cursor = unansweredIssues.get(unansweredIssues.size() - 1).createTime;
			}
			break;

		case LOAD_NEWER_ANSWERED:
			greater = "1";
			status = "2";
			if (answeredIssues.size() > 0) {
				cursor = answeredIssues.get(0).createTime;
			}
			break;

		case LOAD_REFRESH_ANSWERED:
			greater = "1";
			status = "2";
			break;

		case LOAD_MORE_ANSWERED:
			greater = "0";
			status = "2";
			if (answeredIssues.size() > 0) {
				cursor = answeredIssues.get(answeredIssues.size() - 1).createTime;
			}
			break;

		default:
			break;
		}

		// Reached by every student request and by the unanswered and answered loads of both roles,
		// always asking for 10 items.
		new RequestTask(tabType, listUrl, RequestTask.MODE_POST, this).execute("greater", greater, "create_time", cursor, "limit", "10", "status", status);
	}

	private void sortByTime(ArrayList<Detail> feedData) {
		// Sorts in place, so the adapter sees the new order without being given a new list.
		Collections.sort(feedData, new ScoreDescComparator(this));
	}

	/**
	 * 将大于0的计数减1
	 */
	final void decrementUnread() {
		// Each call lowers liveSeconds by one on every item above zero in the all and unanswered
		// lists, stopping at zero: 2 becomes 1, 0 stays 0. Answered items are untouched, and only
		// the first two page adapters are notified.
		int i, size;
		for (i = 0, size = allIssues.size(); i < size; i++) {
			if (allIssues.get(i).liveSeconds > 0) {
				allIssues.get(i).liveSeconds--;
			}
		}
		for (i = 0, size = unansweredIssues.size(); i < size; i++) {
			if (unansweredIssues.get(i).liveSeconds > 0) {
				unansweredIssues.get(i).liveSeconds--;
			}
		}
		pagerAdapter.getFirstAdapter().notifyDataSetChanged();
		pagerAdapter.getSecondAdapter().notifyDataSetChanged();
	}

}
