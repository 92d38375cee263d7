/*
 * Tests the student profile editor opened from the mine tab. `openFrom` taps the mine tab's photo
 * row and builds the editor from the intent it started. The same mine screen can therefore open
 * the editor again and show what was saved. The picker helpers act on whichever dialog was shown
 * last, so picks are made in the order the dialogs appear. The tests cover saving picker-chosen
 * fields, refusing a blank nickname, changing the password, and cropping and uploading a gallery
 * photo as the avatar.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.backend;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.CropImageActivity;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.student.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyStudentInfoActivityTest {

	private static ModifyStudentInfoActivity openFrom(Activity mine) {
		mine.findViewById(R.id.mine_photo).performClick();
		// The editor is built from the intent the mine screen started, so it gets the same extras
		// the app would pass.
		return Robolectric.buildActivity(ModifyStudentInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a row of the list dialog that is showing. */
	private static void pickRow(int row) {
		// Only the most recent dialog is searched. Nested pickers, such as a province followed by
		// its cities, are handled by calling this again.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The row is built with a null convertView and its own click listener is fired; the list's
		// item click is not used.
		list.getAdapter().getView(row, null, list).performClick();
	}

	private static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// The button's work is posted to the main looper, so idling runs it before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fromAppStart_profileEditedWithPickersIsSavedAndReadBack() {
		AppTestSupport.login("13800000001", "123456");
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// The city and grade components are loaded by the main screen, and the test waits for both
		// before it opens their pickers.
		waitFor(() -> ComponentCache.getInstance().get("city") != null && ComponentCache.getInstance().get("grade") != null);
		// Tab index 4 is the mine tab, and its embedded activity is fetched through the local
		// activity manager.
		main.getTabHost().setCurrentTab(4);
		Activity mine = main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
		ModifyStudentInfoActivity edit = openFrom(mine);
		// This toggles the nickname switch; the reopened editor shows it as checked.
		edit.findViewById(R.id.shownikename).performClick();
		((TextView) edit.findViewById(R.id.nickname)).setText("小明同学");
		edit.findViewById(R.id.sex).performClick();
		pickRow(0); // 男生
		edit.findViewById(R.id.grade).performClick();
		pickRow(9); // 高一
		edit.findViewById(R.id.place).performClick();
		pickRow(2); // 浙江, then its cities
		pickRow(1); // 宁波
		edit.findViewById(R.id.bt_right).performClick();
		// Saving sends the profile, and the editor finishes once the backend answers.
		waitFor(edit::isFinishing);

		assertEquals("小明同学", TupoApplication.user.studentInfo.name);
		// Reopening from the same mine screen checks that the saved place, grade and sex are shown
		// again.
		ModifyStudentInfoActivity again = openFrom(mine);
		assertEquals("浙江 宁波", text(again, R.id.place));
		assertEquals("高一", text(again, R.id.grade));
		assertEquals("男", text(again, R.id.sex));
		assertTrue(((CompoundButton) again.findViewById(R.id.shownikename)).isChecked());
	}

	@Test
	public void emptyNicknameIsRefused_passwordChangeReachesBackend() {
		AppTestSupport.login("13800000002", "123456");
		ModifyStudentInfoActivity edit = openFrom(Robolectric.buildActivity(TabHostMoreActivity.class).setup().get());
		edit.findViewById(R.id.shownikename).performClick();
		((TextView) edit.findViewById(R.id.nickname)).setText(" ");
		edit.findViewById(R.id.bt_right).performClick();
		assertEquals("请将昵称信息填写完整！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The three fields are filled in order with the old password, the new one and its repeat.
		String[] typed = { "123456", "654321", "654321" };
		int[] fields = { R.id.password, R.id.password2, R.id.password3 };
		for (int i = 0; i < 3; i++)
			((TextView) dialog.findViewById(fields[i])).setText(typed[i]);
		dialog.findViewById(R.id.savepwd).performClick();
		waitFor(() -> edit.getString(R.string.toast_ok_newpwd).equals(ShadowToast.getTextOfLatestToast()));
		// The backend's stored password for user 202 proves that the change was sent.
		assertEquals("654321", backend().userById(202).password);
	}

	@Test
	public void avatarFromGallery_isCroppedUploadedAndBecomesTheUsersPhoto() throws Exception {
		AppTestSupport.login("13800000001", "123456");
		ModifyStudentInfoActivity edit = openFrom(Robolectric.buildActivity(TabHostMoreActivity.class).setup().get());
		edit.findViewById(R.id.photo).performClick();
		// The negative button of the photo dialog picks from the gallery; its positive button is
		// not used here.
		button(DialogInterface.BUTTON_NEGATIVE); // 图库
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		// A real 40×30 JPEG is written to the cache, so the returned URI points to a file that can
		// be decoded.
		File picked = new File(edit.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// Receiving the gallery result makes the editor start the crop screen for a result.
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// The image is rotated before sending, so the crop screen's rotate step runs too.
		cropper.findViewById(R.id.image_rotate).performClick();
		cropper.findViewById(R.id.image_send).performClick();
		waitFor(cropper::isFinishing);
		// The crop screen's own result code and intent are passed back, as the system would do.
		shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The positive button of the upload confirmation starts the upload.
		button(DialogInterface.BUTTON_POSITIVE); // 上传
		// After the upload the user's photo path ends in .jpg, and it must match the backend
		// record for user 201.
		waitFor(() -> TupoApplication.user.studentInfo.photo.endsWith(".jpg"));
		assertEquals(TupoApplication.user.studentInfo.photo, backend().userById(201).photo);
	}
}
