/*
 * Drives a group leader's edit of a group's photo and description. The detail screen starts the
 * info screen for a result, and the photo goes from gallery to crop to upload. Saving writes both
 * fields into the backend's Xuetuan record. Robolectric does not deliver activity results by
 * itself, so each started screen's result is fed back with receiveResult, and the detail screen
 * then reloads to show the new brief.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.activity.XuetuanScreens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubbackend.Xuetuan;

@RunWith(RobolectricTestRunner.class)
public class XuetuanInfoActivityTest {

	@Test
	public void leaderChangesPhotoAndDescription_detailShowsThem() throws Exception {
		AppTestSupport.login("13900000001", "123456");
		XuetuanDetailActivity group = XuetuanScreens.openGroup("G1001");
		group.findViewById(R.id.xuetuan_info_action).performClick();
		// The info screen is started for a result; its intent is kept so the result can be routed
		// back to the detail screen at the end.
		Intent infoIntent = shadowOf(group).getNextStartedActivityForResult().intent;
		XuetuanInfoActivity info = XuetuanScreens.open(XuetuanInfoActivity.class, infoIntent);

		info.findViewById(R.id.xuetuan_image_action).performClick();
		// The image action's dialog offers gallery on its negative button; the gallery intent is
		// captured and not run.
		XuetuanScreens.button(AlertDialog.BUTTON_NEGATIVE); // 图库
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		File picked = new File(info.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A real 40×30 JPEG is written to the cache, so the gallery result points at a file
			// the crop screen can decode.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The crop intent runs in a real CropImageActivity; after it finishes, its result code and
		// intent are handed back to the info screen, which then asks to upload.
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.image_send).performClick();
		waitFor(cropper::isFinishing);
		shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		confirm(); // 上传
		waitFor(() -> !info.loading);

		((TextView) info.findViewById(R.id.xuetuan_describe)).setText("每周两道压轴题");
		info.findViewById(R.id.name_right).performClick();
		// Saving finishes the info screen; the backend must then hold the typed description, and
		// only the photo URL's .jpg ending is checked.
		waitFor(info::isFinishing);
		Xuetuan x = backend().xuetuans.get("G1001");
		assertEquals("每周两道压轴题", x.description);
		assertTrue(x.photoUrl, x.photoUrl.endsWith(".jpg"));

		// No result data is passed, so the new brief has to come from the detail screen's own
		// reload, which the wait on loading covers.
		shadowOf(group).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		waitFor(() -> !group.loading);
		assertEquals("每周两道压轴题", XuetuanScreens.text(group, R.id.xuetuan_brif));
	}
}
