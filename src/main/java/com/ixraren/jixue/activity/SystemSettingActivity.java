/*
 * Builds the settings screen from CommonListWidget rows, all routed to onClick, which opens detail
 * screens, shows confirm dialogs or acts at once. onResume refreshes the cache-size label and the
 * version row from the shared TupoApplication.versionInfo. A version check reuses that stored info
 * when present. Otherwise it posts a request, saves the parsed reply back to that field and then
 * shows it. A REQUEST_LOGOUT reply sets RESULT_CANCELED, ends a QQ or WeChat session according to
 * TupoApplication.loginState, and finishes the activity.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.ixraren.jixue.R;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.db.ChatMessageStore;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.util.AppUpdater;
import com.ixraren.jixue.util.DialogHelper;
import com.ixraren.jixue.util.FileUtil;
import com.ixraren.jixue.util.ToastUtils;
import com.ixraren.jixue.widget.self.CommonListWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SystemSettingActivity extends BaseActivity {

	private static final int REQUEST_LOGOUT = 0;

	private static final int REQUEST_VERSION_CHECK = 1;

	/**
	 * Both dialog listeners are built once, at construction, with a reference to this activity,
	 * and are handed to confirm dialogs in onClick.
	 */
	private DialogInterface.OnClickListener exitListener = new LogoutClickListener(this);

	private DialogInterface.OnClickListener clearCacheListener = new ClearCacheClickListener(this);

	CommonListWidget clearCacheItem;

	private CommonListWidget versionItem;

	private ImageView newVersionIcon;

	private UMSocialService shareService;

	private QQAuth qqAuth;

	private CommonListWidget clearChatItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_system_setting);
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_system_setting);
		findViewById(R.id.home).setOnClickListener(this);
		bindSettingItems();
		// Created up front so these handles are ready when a logout reply arrives; the QQ handle
		// is keyed by the APP_ID_QQ string resource.
		shareService = UMServiceFactory.getUMSocialService("com.umeng.login");
		qqAuth = QQAuth.createInstance(getResources().getString(R.string.APP_ID_QQ), getApplicationContext());
	}

	/**
	 * 绑定设置项
	 */
	private void bindSettingItems() {
		// 消息提醒
		CommonListWidget item = (CommonListWidget) findViewById(R.id.account_setting_msg);
		item.initItem(R.drawable.account_setting_msg, R.string.account_setting_msg, true);
		item.setOnClickListener(this);

		// 常见问题
		item = (CommonListWidget) findViewById(R.id.account_setting_common_issue);
		item.initItem(R.drawable.account_setting_common_issue, R.string.account_setting_common_issue, true, 2);
		item.setOnClickListener(this);

		// 协议
		item = (CommonListWidget) findViewById(R.id.account_setting_xieyi);
		item.initItem(R.drawable.account_setting_xieyi, R.string.account_setting_xieyi, true, 3);
		item.setOnClickListener(this);

		// 检查新版本
		versionItem = (CommonListWidget) findViewById(R.id.account_setting_new_version);
		versionItem.initItem(R.drawable.account_setting_new_version, R.string.account_setting_new_version, false, 2);
		versionItem.setTextColor(R.color.text_light_gray);
		versionItem.setOnClickListener(this);
		// The new-version badge sits inside the version row, so it is looked up within versionItem
		// rather than the whole layout.
		newVersionIcon = (ImageView) versionItem.findViewById(R.id.new_version);

		// 清除缓存
		clearCacheItem = (CommonListWidget) findViewById(R.id.account_setting_clear_cache);
		clearCacheItem.initItem(R.drawable.account_setting_clear_cache, R.string.account_setting_clear_cache, false, 0);
		clearCacheItem.setTextColor(R.color.text_light_gray);
		clearCacheItem.setOnClickListener(this);
		// Sizes the cache plus extra files now; onResume, which runs right after onCreate,
		// computes it again.
		long size = FileUtil.getCacheAndExtraSize();
		clearCacheItem.setText(FileUtil.formatSize(size));

		// 清除聊天记录
		clearChatItem = (CommonListWidget) findViewById(R.id.account_setting_clear_chatrecord);
		clearChatItem.initItem(R.drawable.account_setting_clear_cache, R.string.account_setting_clear_chatrecord, false, 3);
		clearChatItem.setOnClickListener(this);

		// 关于
		item = (CommonListWidget) findViewById(R.id.account_setting_about);
		item.initItem(R.drawable.account_setting_about, R.string.account_setting_about, true, 2);
		item.setOnClickListener(this);

		// 意见反馈
		item = (CommonListWidget) findViewById(R.id.account_setting_feedback);
		item.initItem(R.drawable.account_setting_feedback, R.string.account_setting_feedback, true, 0);
		item.setOnClickListener(this);

		// 退出
		item = (CommonListWidget) findViewById(R.id.account_setting_exit);
		item.initItem(R.drawable.account_setting_exit, R.string.account_setting_exit, true, 3);
		item.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 缓存大小
		long size = FileUtil.getCacheAndExtraSize();
		clearCacheItem.setText(FileUtil.formatSize(size));

		if (TupoApplication.versionInfo != null) {
			// Compares integer version codes. Installed 12 against latest 12 shows the up-to-date
			// text; installed 11 against latest 12 shows the new version name and the badge.
			if (TupoApplication.versionCode >= TupoApplication.versionInfo.latestVersionCode) {// 无新版本
				versionItem.setText(TupoApplication.versionName + " 最新版本");
				newVersionIcon.setVisibility(View.GONE);
			} else {// 有新版本，显示新版本号
				versionItem.setText("发现新版本 " + TupoApplication.versionInfo.latestVersionName);
				newVersionIcon.setVisibility(View.VISIBLE);
			}
		} else {// 无版本信息
			versionItem.setText(TupoApplication.versionName + " 最新版本");
			newVersionIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {// 返回
			releaseAndFinish();
		} else if (id == R.id.account_setting_about) {// 关于
			startActivity(new Intent(this, AboutActivity.class));
		} else if (id == R.id.account_setting_clear_cache) {// 清除缓存
			DialogHelper.showConfirmDialog(this, clearCacheListener, "你确定要清除缓存吗？");
		} else if (id == R.id.account_setting_common_issue) {// 常见问题
			startActivity(new Intent(this, CommonIssuesActivity.class));
		} else if (id == R.id.account_setting_exit) {// 退出
			// Only a logged-in user is offered the confirmation; otherwise a toast says there is
			// nothing to log out of.
			if (TupoApplication.user.isLoggedIn()) {
				DialogHelper.showConfirmDialog(this, exitListener, "你确定要退出登录吗？");
			} else {
				ToastUtils.showToastText("您尚未登录~");
			}
		} else if (id == R.id.account_setting_feedback) {// 意见反馈
			Intent intent = new Intent(this, FeedbackActivity.class);

			startActivity(intent);
		} else if (id == R.id.account_setting_msg) {// 消息提醒
			Intent intent = new Intent(this, MessageRemindActivity.class);
			startActivity(intent);
		} else if (id == R.id.account_setting_new_version) {// 检查新版本
			// Stored info avoids a second request; without it, the reply path parses and stores
			// the info, then calls showNewVersion.
			if (TupoApplication.versionInfo != null) {
				showNewVersion();
			} else {// 从webserver检查是否有新版本
				requestVersionInfo();
			}
		} else if (id == R.id.account_setting_xieyi) {// 协议
			Intent intent = new Intent(this, ProtocolActivity.class);
			startActivity(intent);
		} else if (id == R.id.account_setting_clear_chatrecord) {// 清除聊天记录
			// Acts at once without a confirm dialog; the boolean from resetDatabase picks the
			// success or failure toast.
			if (ChatMessageStore.getInstance().resetDatabase()) {
				ToastUtils.showToastText("清除完成");
			} else {
				ToastUtils.showToastText("清除失败，请重试");
			}
		}
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		if (response.result.resultCode == Result.CODE_OK) {
			int id = response.id;
			switch (id) {
			case REQUEST_VERSION_CHECK:
				try {
					// showNewVersion reads this shared field, so it must be set first; an
					// exception from parsing or display is caught below.
					TupoApplication.versionInfo = ResponseParser.parseVersionInfo(response.result.resultString);
					showNewVersion();
				} catch (Exception e) {
					if (TupoApplication.debug) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_LOGOUT:

				// The caller receives RESULT_CANCELED once this activity finishes.
				setResult(RESULT_CANCELED);
				// 4: QQ 登录，5: 微信登录
				if (TupoApplication.loginState == 4) {
					// QQ logout is skipped when there is no valid session.
					if (qqAuth != null && qqAuth.isSessionValid()) {
						qqAuth.logout(this);
					}
				} else if (TupoApplication.loginState == 5) {
					shareService.a(this, SHARE_MEDIA.WEIXIN, new LogoutResultListener(this));
				}

				// Finishes in every logout branch, including login states other than 4 or 5.
				releaseAndFinish();
				break;
			}
		}
	}

	@Override
	public void onError(int requestId, int type, String message) {
		super.onError(requestId, type, message);
	}

	/**
	 * 请求版本数据
	 */
	private void requestVersionInfo() {
		// Posts the installed version code and the app name as key/value pairs; the reply is
		// handled under REQUEST_VERSION_CHECK.
		new RequestTask(REQUEST_VERSION_CHECK, "http://www.edu-app.example/api/v1.1/app_version", RequestTask.MODE_POST, this).execute("version", String.valueOf(TupoApplication.versionCode), "app", TupoApplication.appName);
	}

	/**
	 * 显示新版本信息
	 */
	private void showNewVersion() {
		// Uses the server's hasNewVersion flag, unlike onResume, which compares version codes.
		if (TupoApplication.versionInfo.hasNewVersion) {// 有新版本，显示新版本号并提示更新
			versionItem.setText("发现新版本 " + TupoApplication.versionInfo.latestVersionName);
			newVersionIcon.setVisibility(View.VISIBLE);
			try {
				AppUpdater updater = new AppUpdater(this);
				updater.showUpdateDialog();
			} catch (Exception e) {
				// If the updater cannot be built or its dialog fails, a new.version broadcast
				// carrying the isstudent flag is sent instead.
				Intent intent = new Intent("new.version");
				intent.putExtra("isstudent", TupoApplication.isStudent);
				sendBroadcast(intent);
			}
		} else {// 已经是最新版本
			ToastUtils.showToastText("已经是最新版本");
			newVersionIcon.setVisibility(View.GONE);
		}
	}
}
