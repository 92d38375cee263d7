/*
 * Checks password recovery from the profile tab's login screen. renewFor goes through forget
 * password, requests an SMS code and builds the new-password screen from the intent it starts. The
 * tests then submit codes and passwords and check toasts, whether the screen closes and the
 * password the backend stores.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.login;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.LoginActivityTest.mineTab;
import static com.ixraren.jixue.activity.LoginActivityTest.open;
import static com.ixraren.jixue.activity.LoginActivityTest.openLogin;
import static com.ixraren.jixue.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixraren.jixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	/** Login screen → "forget password" → SMS code for the mobile → the new-password screen. */
	private static RenewPasswordActivity renewFor(String mobile) {
		// Gets to FindPasswordActivity through the profile tab and login screen, as a user would.
		FindPasswordActivity find = open(openLogin(mineTab()), R.id.forget_password, FindPasswordActivity.class);
		type(find, R.id.input_phonenumber, mobile);
		find.findViewById(R.id.send_sms_code).performClick();
		// The find screen closes after the code is sent; the intent it started must carry the
		// mobile number.
		waitFor(find::isFinishing);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(mobile, next.getStringExtra("mobile"));
		return Robolectric.buildActivity(RenewPasswordActivity.class, next).setup().get();
	}

	@Test
	public void lostPassword_smsCodeSetsNewPassword_whichThenLogsIn() {
		StubBackend b = backend();
		RenewPasswordActivity renew = renewFor("13800000002");
		// The backend's own code for this number is the one that passes.
		type(renew, R.id.input_sms_code, b.smsCode("13800000002"));
		type(renew, R.id.input_pwd, "654321");
		type(renew, R.id.input_pwd_again, "654321");
		renew.findViewById(R.id.bt_commit).performClick();
		waitFor(renew::isFinishing);
		// Logs in again with the new password.
		login("13800000002", "654321");
	}

	@Test
	public void emptyPhone_shortOrUnequalPassword_wrongSmsCode_areRefused() {
		StubBackend b = backend();
		FindPasswordActivity find = open(openLogin(mineTab()), R.id.forget_password, FindPasswordActivity.class);
		// Sending with an empty phone field is refused with toast_id_null.
		find.findViewById(R.id.send_sms_code).performClick();
		assertEquals(find.getString(R.string.toast_id_null), ShadowToast.getTextOfLatestToast());

		RenewPasswordActivity renew = renewFor("13800000001");
		type(renew, R.id.input_pwd, "123");
		// A 3-character password is refused before any request is sent.
		renew.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入6到12位的新密码", ShadowToast.getTextOfLatestToast());
		type(renew, R.id.input_pwd, "654321");
		type(renew, R.id.input_pwd_again, "654322");
		// Unequal passwords are refused in the same way.
		renew.findViewById(R.id.bt_commit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(renew, R.id.input_pwd_again, "654321");
		type(renew, R.id.input_sms_code, "000000");
		renew.findViewById(R.id.bt_commit).performClick();
		// The wrong code is answered asynchronously; the screen stays open and the stored password
		// is unchanged.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(renew.isFinishing());
		assertEquals("123456", b.userByMobile("13800000001").password);
	}
}
