package com.ixraren.jixue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.RequestCallback;
import com.ixraren.jixue.json.RequestTask;

import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/** Shared by the tests: the stand-in backend, waiting for the app's background work, and a login. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static StubBackend backend() {
		return StubBackend.start();
	}

	/** Runs the main looper until the condition holds (the app's requests run on real background threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own login request (RequestTask MODE_LOGIN), as LoginActivity does. */
	public static void login(String mobile, String password) {
		backend();
		final ApiResponse[] done = new ApiResponse[1];
		new RequestTask(0, "https://www.service.example/api/v1.1/login", RequestTask.MODE_LOGIN, new RequestCallback() {
			public void onRequestStart() {
			}

			public void onResult(ApiResponse response) {
				done[0] = response;
			}

			public void onError(int requestId, int type, String message) {
				throw new AssertionError(message);
			}
		}).execute("identity", mobile, "password", password, "utype", "1");
		waitFor(() -> done[0] != null);
		assertTrue(TupoApplication.user.isLoggedIn());
	}
}
