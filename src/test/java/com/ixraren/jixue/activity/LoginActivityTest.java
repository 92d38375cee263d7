/*
 * Drives the login screens under Robolectric: each test builds the logged-out mine tab, clicks its
 * login entry, fills the fields and presses a login button, then waits for the screen to finish
 * and checks the shared TupoApplication.user and loginState. The static helpers open, type,
 * openLogin, mineTab and weixinLogin are also used by the registration and settings tests, so any
 * change to them affects those tests too. QQ and WeChat logins are steered by setting next-result
 * fields on Tencent, UserInfo and UMSocialService before the button is clicked.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.student.activity.TabHostMoreActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Clicks a view and starts the screen it opens. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		// The click must start exactly the requested activity; its queued intent is checked and
		// then used to build that activity, so the new screen gets the extras the app put on it.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so the returned screen is
		// laid out and its views can be clicked at once.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Sets the text directly with no key events; text watchers on the view still fire.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The mine tab (logged out) and the login screen its logged-out page opens. */
	static LoginActivity openLogin(TabHostMoreActivity mine) {
		// backend() runs before the login screen opens; its return value is not needed here.
		backend();
		return open(mine, R.id.login, LoginActivity.class);
	}

	/**
	 * The mine tab is built on its own rather than inside TupoActivity's tab host; login results
	 * reach it only through the shared TupoApplication.user.
	 */
	static TabHostMoreActivity mineTab() {
		return Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
	}

	@Test
	public void passwordLogin_storesUser_remembersName_mineTabShowsUser() {
		TabHostMoreActivity mine = mineTab();
		LoginActivity login = openLogin(mine);
		type(login, R.id.edit_user_name, "13800000001");
		type(login, R.id.edit_user_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// waitFor polls until the login screen calls finish, and the assertions below rely on the
		// login having completed first.
		waitFor(login::isFinishing);

		assertEquals(201, TupoApplication.user.userId);
		// This mine tab was built before the login, so it must refresh its name from the new user
		// rather than only at creation.
		assertEquals("李小明", ((TextView) mine.findViewById(R.id.mine_name)).getText().toString());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A second login screen offers the number that just logged in as its first suggestion,
		// which shows the name was kept across screens.
		assertEquals("13800000001", ((AutoCompleteTextView) again.findViewById(R.id.edit_user_name)).getAdapter().getItem(0));
	}

	@Test
	public void emptyNameOrWrongPassword_staysLoggedOut() {
		LoginActivity login = openLogin(mineTab());
		// With both fields empty the name check fails before any request is made, so the toast can
		// be checked without waiting.
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(login.getString(R.string.toast_name_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.edit_user_name, "13800000001");
		type(login, R.id.edit_user_pwd, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// A wrong password is only caught by the backend, so the test waits for the error toast
		// instead of checking at once.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TupoApplication.user.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqLogin_signsInWithTheQqProfile() throws Exception {
		LoginActivity login = openLogin(mineTab());
		// The QQ authorization result and profile must be in place before the click that triggers
		// the login.
		Tencent.nextLogin = new JSONObject().put("openid", "qq-openid-1");
		UserInfo.nextUserInfo = new JSONObject().put("nickname", "小Q").put("figureurl_qq_2", "");
		login.findViewById(R.id.bt_login_qq).performClick();
		waitFor(login::isFinishing);
		assertTrue(TupoApplication.user.isLoggedIn());
		assertEquals("小Q", TupoApplication.user.studentInfo.nickname);
		assertEquals(LoginActivity.STATE_PENDING, TupoApplication.loginState);
	}

	/**
	 * Also used by SystemSettingActivityTest; each caller passes its own unionId.
	 */
	static void weixinLogin(LoginActivity login, String unionId) {
		// The authorization bundle and profile map are set before the click that reads them.
		UMSocialService.nextAuth = new Bundle();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("unionid", unionId);
		info.put("nickname", "小微");
		UMSocialService.nextUserInfo = info;
		login.findViewById(R.id.bt_login_wechat).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void weixinLogin_signsInWithTheWeixinProfile() {
		weixinLogin(openLogin(mineTab()), "wx-union-1");
		assertEquals("小微", TupoApplication.user.studentInfo.nickname);
		assertEquals(LoginActivity.STATE_FAILED, TupoApplication.loginState);
	}

	@Test
	public void weixinAuthorizedButNoProfile_leavesNoSpinner() {
		LoginActivity login = openLogin(mineTab());
		// Only the authorization is set and no profile map is given; after the click the loading
		// flag must be off and nobody logged in.
		UMSocialService.nextAuth = new Bundle();
		login.findViewById(R.id.bt_login_wechat).performClick();
		// Checked with no wait, so loading has to be false as soon as the click returns.
		assertFalse(login.loading);
		assertFalse(TupoApplication.user.isLoggedIn());
	}

	@Test
	public void loginDialog_fromFindTabAsk_checksPhoneAndPasswordThenLogsIn() {
		// While logged out, the find tab's ask button leads to LoginDialogActivity rather than the
		// full login screen.
		backend();
		TabHostFindActivity find = Robolectric.buildActivity(TabHostFindActivity.class).setup().get();
		find.findViewById(R.id.ask_problem).performClick();
		Intent next = shadowOf(find).getNextStartedActivity();
		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, next).setup().get();

		// Checks run in order: the phone format first (five digits fail), then the password length
		// (three characters fail), and only then is a request sent.
		type(dialog, R.id.edit_user_phone, "12345");
		dialog.findViewById(R.id.login).performClick();
		assertEquals(dialog.getString(R.string.toast_id_illegal), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.edit_user_phone, "13800000002");
		type(dialog, R.id.edit_user_pwd, "123");
		dialog.findViewById(R.id.login).performClick();
		assertEquals(dialog.getString(R.string.toast_pwd_len_wrong), ShadowToast.getTextOfLatestToast());

		type(dialog, R.id.edit_user_pwd, "123456");
		dialog.findViewById(R.id.login).performClick();
		waitFor(dialog::isFinishing);
		assertEquals(202, TupoApplication.user.userId);
	}
}
