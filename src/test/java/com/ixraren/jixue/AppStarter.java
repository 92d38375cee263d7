/*
 * Walks the app screen by screen under Robolectric, for at most five activities. Each step lets
 * the looper run, waits in real time for background work, records the screen's texts and a 480x800
 * PNG, then builds the next activity from the intent the current one started. On the splash screen
 * it pages through and presses start when nothing was started by itself. Screens share one running
 * shot counter, so splash pages and later screens number on from each other.
 */
package com.ixraren.jixue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubbackend.StubBackend;

/**
 * The README's start command: starts the stand-in backend, launches the manifest's launcher activity under
 * Robolectric, follows what it starts, and prints each screen's visible texts and writes a PNG of it.
 * Not a test of its own (surefire runs it only when named with -Dtest=AppStarter).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

	@Test
	public void start() throws Exception {
		StubBackend.start();
		Activity activity = Robolectric.buildActivity(launcherActivity(), new Intent(Intent.ACTION_MAIN)).setup().get();
		int shot = 0;
		// Stops after five activities, or as soon as a screen starts nothing.
		for (int step = 1; activity != null && step <= 5; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// Real sleep lets the app's background threads finish; the idle that follows runs what
			// they posted to the main looper.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			show(activity, ++shot);
			// getNextStartedActivity consumes the intent, so each started activity is followed
			// once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null && activity instanceof com.ixraren.jixue.activity.SplashActivity) {
				// As a user does: page through the splash to its last page, where the start button shows.
				ViewPager pager = (ViewPager) activity.findViewById(AppResources.ViewIds.splash_vp);
				// Starts at page 1, since page 0 was captured above.
				for (int page = 1; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, false);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					show(activity, ++shot);
				}
				activity.findViewById(AppResources.ViewIds.btn_start).performClick();
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Each next activity is built from its own intent, so the extras it was started with
			// reach it.
			activity = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
	}

	static Class<? extends Activity> launcherActivity() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
		return activityClass(main);
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) throws Exception {
		// An explicit component names the class directly; otherwise the package manager resolves
		// the intent, and a failed resolve throws here.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
						.resolveActivity(intent, 0).activityInfo.name;
		return (Class<? extends Activity>) Class.forName(name);
	}

	private static void show(Activity activity, int step) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("[screen " + step + "] " + activity.getClass().getName() + ":" + texts);
		// A fixed exact size makes every PNG 480x800 whatever display Robolectric reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must exist there.
		File png = new File("target/screen-" + step + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen " + step + "] written to " + png.getPath());
	}

	static void collectTexts(View view, StringBuilder out) {
		// Returning here also skips every child of a hidden group.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Subclasses such as buttons and edit fields count as TextViews too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
