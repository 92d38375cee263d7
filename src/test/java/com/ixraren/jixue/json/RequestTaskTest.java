/*
 * Runs RequestTask in each of its modes against StubBackend and checks the state the app keeps
 * afterwards: login state, the stored self info, and the session used for an upload. run() makes
 * the asynchronous task behave like a blocking call. It captures the callback's response or error
 * in one-element arrays and polls until either is set. A second test starts the main screen, waits
 * for a dialog, then checks that version info and the grade and question dictionaries were filled.
 */
package com.ixraren.jixue.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.media.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Each RequestTask mode against the stand-in backend, and the main screen's start-up calls. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

	/**
	 * The base that the form POST, login and logout requests below are built on.
	 */
	private static final String API = "https://www.service.example/api/v1.1/";

	private ApiResponse run(int mode, String url, Object... args) {
		// One-element arrays let the anonymous callback set values that this method reads after
		// the wait.
		final ApiResponse[] done = new ApiResponse[1];
		final String[] error = new String[1];
		// Request id 7 goes in and must come back as the response id; args are passed to execute
		// as given: name/value pairs for the form modes, and two strings plus a bitmap for the
		// upload.
		new RequestTask(7, url, mode, new RequestCallback() {
			public void onRequestStart() {
			}

			public void onResult(ApiResponse response) {
				done[0] = response;
			}

			public void onError(int requestId, int type, String message) {
				error[0] = "error " + message;
			}
		}).execute(args);
		AppTestSupport.waitFor(() -> done[0] != null || error[0] != null);
		// If only the error callback ran, done[0] is null and the assertion fails with the error
		// message.
		assertNotNull(error[0], done[0]);
		assertEquals(7, done[0].id);
		return done[0];
	}

	@Test
	public void everyModeReachesTheBackend() throws Exception {
		StubBackend backend = AppTestSupport.backend();
		// GET
		assertEquals(0, run(RequestTask.MODE_GET, "http://www.studyapp.example/api/v1.1/suggest/tutor").result.resultCode);
		// form POST
		assertEquals(0, run(RequestTask.MODE_POST, API + "sms", "mobile", "13900000009", "reason", "signup").result.resultCode);
		// The SMS request leaves a code in the backend for that number.
		assertNotNull(backend.smsCode("13900000009"));
		// login: a wrong password is refused with the server's message and leaves no user
		ApiResponse wrong = run(RequestTask.MODE_LOGIN, API + "login", "identity", "13800000001", "password", "000000", "utype", "1");
		// A wrong password arrives through onResult rather than onError: it has a non-zero code
		// and a message, and no user is logged in.
		assertTrue(wrong.result.resultCode != 0);
		assertFalse(wrong.result.message.isEmpty());
		assertFalse(TupoApplication.user.isLoggedIn());
		// The right password logs in user 201 and stores self info in PrefsStore.
		run(RequestTask.MODE_LOGIN, API + "login", "identity", "13800000001", "password", "123456", "utype", "1");
		assertTrue(TupoApplication.user.isLoggedIn());
		assertEquals(201, TupoApplication.user.userId);
		assertFalse(PrefsStore.getInstance().getString2("selfInfo", "").isEmpty());
		// upload with the session's cookie
		ApiResponse upload = run(RequestTask.MODE_UPLOAD_IMAGE, null, "chat", "photo.jpg",
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The upload gets no URL and relies on the session left by the login above; its result
		// string holds detail.url.
		assertTrue(new JSONObject(upload.result.resultString).getJSONObject("detail").getString("url").startsWith("http"));
		// logout
		run(RequestTask.MODE_LOGOUT, API + "logout");
		assertFalse(TupoApplication.user.isLoggedIn());
	}

	@Test
	public void mainScreenStartUpFillsVersionInfoAndDictionaries() {
		// Publishes a version code one above the app's, so start-up finds a newer version; the
		// test waits on the dialog that start-up then shows.
		AppTestSupport.backend().publishVersion(TupoApplication.versionCode + 1, "9.9", false);
		Robolectric.buildActivity(TupoActivity.class).setup();
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(TupoApplication.versionInfo.hasNewVersion);
		assertEquals("9.9", TupoApplication.versionInfo.latestVersionName);
		// By the time the dialog shows, the grade and question dictionaries are cached as well.
		assertNotNull(ComponentCache.getInstance().get("grade"));
		assertNotNull(ComponentCache.getInstance().get("question"));
	}
}
