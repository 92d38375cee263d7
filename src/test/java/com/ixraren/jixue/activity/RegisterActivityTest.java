/*
 * Exercises sign-up started from the mine tab: the user asks for an SMS code, the backend records
 * it, the test reads it back with smsCode and finishes registration, after which the registered
 * mobile is on TupoApplication.user. A second test walks the local checks in the order the screen
 * applies them, then shows that a wrong code is refused by the backend without logging in or
 * closing the screen.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.LoginActivityTest.mineTab;
import static com.ixraren.jixue.activity.LoginActivityTest.open;
import static com.ixraren.jixue.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.ixraren.jixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/** Types the mobile, asks for the SMS code and waits until the backend has sent it and the countdown shows. */
	private static String requestCode(StubBackend b, RegisterActivity reg, String mobile) {
		type(reg, R.id.edit_user_name, mobile);
		reg.findViewById(R.id.send_phone_code).performClick();
		String wait = reg.getString(R.string.signup_get_sms_code_wait);
		// Both conditions are needed: the backend must have issued a code for this mobile, and the
		// button text must end with the wait suffix, which shows the countdown has started.
		waitFor(() -> b.smsCode(mobile) != null && ((TextView) reg.findViewById(R.id.send_phone_code)).getText().toString().endsWith(wait));
		return b.smsCode(mobile);
	}

	@Test
	public void signUpFromMineTab_sendsSmsCode_signsUpAndLogsIn() {
		StubBackend b = backend();
		RegisterActivity reg = open(mineTab(), R.id.register, RegisterActivity.class);
		String code = requestCode(b, reg, "13911112222");
		type(reg, R.id.edit_phone_code, code);
		type(reg, R.id.edit_user_pwd, "abc123");
		reg.findViewById(R.id.bt_done).performClick();
		waitFor(reg::isFinishing);

		assertEquals("13911112222", TupoApplication.user.studentInfo.mobile);
	}

	@Test
	public void emptyOrMalformedPhone_shortPassword_wrongSmsCode_areRefused() {
		StubBackend b = backend();
		RegisterActivity reg = open(mineTab(), R.id.register, RegisterActivity.class);
		// With nothing typed, the empty-number toast appears before any format check.
		reg.findViewById(R.id.send_phone_code).performClick();
		assertEquals(reg.getString(R.string.toast_id_null), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_user_name, "12345");
		reg.findViewById(R.id.send_phone_code).performClick();
		assertEquals(reg.getString(R.string.toast_id_illegal), ShadowToast.getTextOfLatestToast());

		requestCode(b, reg, "13911113333");
		type(reg, R.id.edit_phone_code, "000000"); // the backend's codes are 100000-999999
		type(reg, R.id.edit_user_pwd, "123");
		reg.findViewById(R.id.bt_done).performClick();
		// The short password is refused locally although the code is also wrong, so the length is
		// checked before the code goes to the backend.
		assertEquals(reg.getString(R.string.toast_pwd_len_wrong), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.edit_user_pwd, "123456");
		reg.findViewById(R.id.bt_done).performClick();
		// Now only the code is wrong; the backend judges it, so the test waits for its toast.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(TupoApplication.user.isLoggedIn());
		assertFalse(reg.isFinishing());
	}
}
