/*
 * Covers two settings rows reached from the mine tab through the shared open helper: logging out
 * after a WeChat login, confirmed in an alert dialog, and the protocol page with its back button.
 * Logout must clear the session and switch the original mine tab to its logged-out page; trying to
 * log out again while logged out only shows a toast.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.LoginActivityTest.mineTab;
import static com.ixraren.jixue.activity.LoginActivityTest.open;
import static com.ixraren.jixue.activity.LoginActivityTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.student.activity.TabHostMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

	@Test
	public void logout_afterWeixinLogin_signsOutOfWeixinAndMineTabShowsLoggedOutPage() {
		TabHostMoreActivity mine = mineTab();
		LoginActivityTest.weixinLogin(openLogin(mine), "wx-union-2");
		// Logged in, so the mine tab hides its logged-out page; this is the state the logout has
		// to undo.
		assertEquals(View.GONE, mine.findViewById(R.id.logout_page).getVisibility());

		SystemSettingActivity settings = open(mine, R.id.more_setting, SystemSettingActivity.class);
		settings.findViewById(R.id.account_setting_exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button confirms the logout; settings finishes only once sign-out is done,
		// so the checks below wait for that.
		waitFor(settings::isFinishing);
		assertFalse(TupoApplication.user.isLoggedIn());
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// This is the mine tab built before login, so it must react to the logout without being
		// recreated.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.logout_page).getVisibility());

		// A new mine tab and settings screen while logged out; the exit row now answers with the
		// not-logged-in toast.
		settings = open(mineTab(), R.id.more_setting, SystemSettingActivity.class);
		settings.findViewById(R.id.account_setting_exit).performClick();
		assertEquals("您尚未登录~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void protocolPage_fromSettings_showsTheAgreementAndCloses() {
		SystemSettingActivity settings = open(mineTab(), R.id.more_setting, SystemSettingActivity.class);
		ProtocolActivity protocol = open(settings, R.id.account_setting_xieyi, ProtocolActivity.class);
		// The protocol screen shows its title in the home_left view, and tapping home finishes it.
		assertEquals(protocol.getString(R.string.title_activity_protocol), ((TextView) protocol.findViewById(R.id.home_left)).getText().toString());
		protocol.findViewById(R.id.home).performClick();
		assertTrue(protocol.isFinishing());
	}
}
