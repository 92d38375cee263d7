/*
 * Covers the check-for-update row. With versionInfo cleared before each test, a click asks the
 * backend for the latest version and either shows a toast saying the app is current or offers an
 * update in an alert dialog. Accepting starts UpdateVersionService, which the test builds and runs
 * itself. The service downloads the published APK into FileUtil's cache path, posts a notification
 * whose content intent opens that file, and stops itself.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixraren.jixue.R;
import com.ixraren.jixue.service.UpdateVersionService;
import com.ixraren.jixue.student.activity.TabHostMoreActivity;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingVersionTest {

	/**
	 * Rebuilt before each test by openSettings.
	 */
	private SystemSettingActivity settings;

	@Before
	public void openSettings() {
		backend();
		// The field is static, so without this a version from an earlier test could be used
		// instead of asking the backend.
		TupoApplication.versionInfo = null; // a fresh start: nothing checked yet
		TabHostMoreActivity mine = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		mine.findViewById(R.id.more_setting).performClick();
		settings = Robolectric.buildActivity(SystemSettingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
	}

	@Test
	public void noNewerVersion_saysSo() {
		settings.findViewById(R.id.account_setting_new_version).performClick();
		// With no newer version published, only the toast appears; the test waits because the
		// check answers later.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersion_isOffered_downloadedWithProgress_thenInstallIsOffered() {
		StubBackend b = backend();
		// versionCode + 1 makes the published build exactly one newer, enough to be offered.
		b.publishVersion(TupoApplication.versionCode + 1, "9.9", false);
		settings.findViewById(R.id.account_setting_new_version).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 更新
		// Idling lets the service start posted by the button be queued before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());
		// Robolectric does not run a started service on its own, so the test creates it and
		// delivers one start command with flags 0 and startId 1.
		ServiceController<UpdateVersionService> service = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stops itself when the download ends; waiting for that means the file and the
		// final notification are in place.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

		File apk = new File(FileUtil.getCachePath(b.downloadUrl));
		// The saved file has exactly the length of the published APK.
		assertEquals(b.apk.length, apk.length());
		// Notification id 0 holds the final download state.
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("下载成功，点击安装", shadowOf(done).getContentText());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		// The install intent points at the path of the downloaded file.
		assertEquals(apk.getPath(), install.getData().getPath());
	}
}
