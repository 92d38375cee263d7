/*
 * Builds the main tab screen, with one tab per entry of tabActivities; each tab gets an indicator
 * inflated from tab_indicator and an intent that hosts that activity. After wiring a
 * TabChangeListener, onCreate registers a receiver for the tab.changed and new.version broadcasts,
 * which onDestroy unregisters. It then starts the session, uid, version and URL background work
 * and schedules the repeating polling service.
 */
package com.ixraren.jixue.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.media.AlarmHelper;
import com.ixraren.jixue.student.service.PollingServiceStudent;
import com.ixraren.jixue.student.activity.TabHostCourseActivity;
import com.ixraren.jixue.student.activity.TabHostMoreActivity;
import com.ixraren.jixue.student.activity.TabHostMsgActivity;

/**
 * 主界面：五个标签页（首页、课程、消息、发现、我的），每页是一个 Activity。
 */
public class TupoActivity extends TabActivity {

	/**
	 * Position of TabHostMsgActivity in tabActivities; keep it in step if the tabs are reordered.
	 */
	final int messageTabIndex = 2;
	/**
	 * selectedTabIcons, normalTabIcons and tabTitles are read by the same index as tabActivities,
	 * so all four arrays need the same length and order.
	 */
	final int[] selectedTabIcons = { R.drawable.tab_home_selected, R.drawable.tab_course_selected,
			R.drawable.tab_msg_selected, R.drawable.tab_find_selected, R.drawable.tab_mine_selected };
	final int[] normalTabIcons = { R.drawable.tab_home_normal, R.drawable.tab_course_normal,
			R.drawable.tab_msg_normal, R.drawable.tab_find_normal, R.drawable.tab_mine_normal };
	private final int[] tabTitles = { R.string.tab_home, R.string.tab_cource, R.string.tab_msg, R.string.tab_find,
			R.string.tab_mine };
	private final Class<?>[] tabActivities = { TabHostRecommendActivity.class, TabHostCourseActivity.class,
			TabHostMsgActivity.class, TabHostFindActivity.class, TabHostMoreActivity.class };

	TabHost tabHost;
	TabWidget tabWidget;
	private MainBroadcastReceiver receiver = new MainBroadcastReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabActivities.length; i++) {
			View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false);
			((ImageView) indicator.findViewById(R.id.image)).setImageResource(normalTabIcons[i]);
			((TextView) indicator.findViewById(R.id.tab_title)).setText(tabTitles[i]);
			// Each tab's tag is its title text.
			tabHost.addTab(tabHost.newTabSpec(getString(tabTitles[i])).setIndicator(indicator)
					.setContent(new Intent(this, tabActivities[i])));
		}
		TabChangeListener tabChangeListener = new TabChangeListener(this);
		tabHost.setOnTabChangedListener(tabChangeListener);
		// Setting the listener does not fire it for the tab already showing, so it is called once
		// by hand to apply the starting state.
		tabChangeListener.onTabChanged(null);

		IntentFilter filter = new IntentFilter("tab.changed");
		filter.addAction("new.version");
		registerReceiver(receiver, filter);

		// 恢复上次登录的用户，再向服务器确认
		new SelfInfoHandler(this).sendEmptyMessage(0);
		new UidCheckThread(this).start();
		new VersionCheckThread(this).start();
		new Thread(new UrlRetryRunnable(this)).start();
		AlarmHelper.getInstance().startRepeatingService(2, PollingServiceStudent.class, PollingServiceStudent.class.getName());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
