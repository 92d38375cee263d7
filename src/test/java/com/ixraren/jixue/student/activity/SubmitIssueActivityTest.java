/*
 * Tests asking a question from the find tab. `sub` opens each sub-screen the ask screen starts,
 * does the test's work in it, and hands its result code and intent back. The sub-screen gets its
 * intent through a parcel round trip. `subjectAndDescription` and `addPhoto` chain several
 * sub-screens in the order the app needs. One test submits a question with a teacher, tags,
 * deadline, cost and photos. The other shows that a missing tag, a missing description and a past
 * deadline are each refused before anything reaches the backend.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.CropImageActivity;
import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.activity.TupoActivity;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.student.service.PollingServiceStudent;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Questions;

@RunWith(RobolectricTestRunner.class)
public class SubmitIssueActivityTest {

	/** Logged in, the find tab's ask row on the app's main screen. */
	private static SubmitIssueActivity openAsk() {
		AppTestSupport.login("13800000001", "123456");
		TupoActivity main = Robolectric.buildActivity(TupoActivity.class).setup().get();
		// Tab index 3 is the find tab, whose ask row starts the ask screen.
		main.getTabHost().setCurrentTab(3);
		Activity find = main.getLocalActivityManager().getCurrentActivity();
		find.findViewById(R.id.ask_problem).performClick();
		SubmitIssueActivity ask = Robolectric.buildActivity(SubmitIssueActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
		// Clearing the started intents means each later call to `getNextStartedActivityForResult`
		// sees only screens this test caused.
		shadowOf(ask).clearNextStartedActivities();
		return ask;
	}

	/** Starts the screen the click (if any) asked for, works it, and hands its result back. */
	private static <T extends Activity> void sub(Activity from, int clickId, Class<T> type, Consumer<T> work) {
		// A clickId of 0 means the screen was already started, for example by a grid tap or by
		// handling a result.
		if (clickId != 0) from.findViewById(clickId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		Parcel parcel = Parcel.obtain(); // the screen gets its own copy of the extras, as on a device
		intent.writeToParcel(parcel, 0);
		// The parcel is rewound before it is read back, or the copy would read from the end of the
		// written data.
		parcel.setDataPosition(0);
		T screen = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		work.accept(screen);
		// Passing back the sub-screen's result code and intent triggers the ask screen's result
		// handling.
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void click(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// The built row is passed as the clicked view, and the position is used as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The latest dialog's positive button (its click goes through the main looper). */
	private static AlertDialog confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void subjectAndDescription(SubmitIssueActivity ask, String text) {
		sub(ask, R.id.tag_add, SelectKemuActivity.class, kemu -> {
			click(kemu, R.id.grid_kemu, 1); // 数学
			click(kemu, R.id.grid_kemu_tag, 0); // 函数
			kemu.findViewById(R.id.complete_btn).performClick();
		});
		// With the tag set and no description, submit is refused with the empty-description toast;
		// tags are checked before the description.
		ask.findViewById(R.id.submit_btn).performClick();
		assertEquals("问题描述不能为空！", ShadowToast.getTextOfLatestToast());
		sub(ask, R.id.dsc_layout, IssueDescribeActivity.class, d -> {
			((TextView) d.findViewById(R.id.issue_dsc)).setText(text);
			d.findViewById(R.id.bt_right).performClick();
		});
	}

	/** The grid's add cell → 拍照 (the camera's photo) or 图库 (a picked image) → crop → upload. */
	private static void addPhoto(SubmitIssueActivity ask, int count, boolean camera) throws Exception {
		// The add cell follows the photos already added, so with `count` photos it sits at index
		// `count`.
		click(ask, R.id.image_grid, count);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent source = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(camera ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_OPEN_DOCUMENT, source.getAction());
		// A camera result carries no data, so the photo is written to `FileUtil.tempPhotoPath`; a
		// gallery pick is a cache file passed by URI.
		File photo = camera ? new File(FileUtil.tempPhotoPath) : new File(ask.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(ask).receiveResult(source, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
		// The crop screen was already started by the result handler, so `sub` is given clickId 0.
		sub(ask, 0, CropImageActivity.class, crop -> {
			crop.findViewById(R.id.image_send).performClick();
			waitFor(crop::isFinishing);
		});
		// After the upload the grid holds count+1 photos plus the add cell. For example, the
		// second photo (count 1) leaves 3 cells.
		waitFor(() -> ((AdapterView<?>) ask.findViewById(R.id.image_grid)).getAdapter().getCount() == count + 2);
	}

	@Test
	public void askATeacher_withSubjectDeadlineCostAndPhotos_thePhotoRemovedInTheGalleryIsLeftOut() throws Exception {
		SubmitIssueActivity ask = openAsk();
		// One run of the polling service fills the contact cache, so the recent-contacts screen
		// has rows to pick.
		Robolectric.buildService(PollingServiceStudent.class).create().get().run(); // fills the contact cache
		sub(ask, R.id.teacher_layout, RecentContactsActivity.class, recent -> click(recent, R.id.list, 1));
		subjectAndDescription(ask, "二次函数的最小值怎么求？");
		ask.findViewById(R.id.deadline_layout).performClick();
		// The deadline dialog is confirmed without changes, keeping its default value.
		confirm();
		((SeekBar) ask.findViewById(R.id.cost_seekbar)).setProgress(5);
		// This takes the backend's next upload id before the first upload, so the kept gallery
		// photo can be matched by id.
		int kept = AppTestSupport.backend().nextUploadId;
		addPhoto(ask, 0, false);
		addPhoto(ask, 1, true);
		// Cell 1 is the camera photo; tapping it opens the gallery screen, where it is deleted.
		click(ask, R.id.image_grid, 1);
		sub(ask, 0, GalleryActivity.class, g -> {
			g.findViewById(com.ixraren.jixue.R.id.del_btn).performClick();
			g.onBackPressed();
		});
		// Two cells remain: the gallery photo and the add cell.
		assertEquals(2, ((AdapterView<?>) ask.findViewById(R.id.image_grid)).getAdapter().getCount());

		ask.findViewById(R.id.submit_btn).performClick();
		waitFor(ask::isFinishing);
		// The new question is read at the key equal to the collection's size.
		Questions.Q q = Questions.questions.get(Questions.questions.size());
		assertEquals("数学 函数", q.title);
		assertEquals("503", q.course);
		assertEquals(1, q.status); // asked a teacher
		assertEquals(5, q.cost);
		assertEquals(1, q.attachs.size());
		// Only one attachment reaches the backend, and its id is the one taken before the first
		// upload.
		assertEquals(String.valueOf(kept), q.attachs.get(0).id); // the gallery's photo, kept
	}

	@Test
	public void missingSubjectDescriptionOrAPastDeadline_areRefusedBeforeSending() {
		SubmitIssueActivity ask = openAsk();
		int before = Questions.questions.size();
		// The recommend row picks no teacher, so the question is addressed to the public.
		sub(ask, R.id.teacher_layout, RecentContactsActivity.class, recent -> recent.findViewById(R.id.recommend_layout).performClick());
		assertEquals(ask.getString(R.string.issue_to_public), ((TextView) ask.findViewById(R.id.issue_teacher)).getText().toString());
		ask.findViewById(R.id.submit_btn).performClick();
		// The tag check comes first: with nothing filled, submit reports the empty tag.
		assertEquals("问题标签不能为空！", ShadowToast.getTextOfLatestToast());
		subjectAndDescription(ask, "斜面上的木块怎么受力分析？");

		ask.findViewById(R.id.deadline_layout).performClick();
		NumberPicker days = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_date);
		// The picker's listener is called directly, going from 3 to 0.
		shadowOf(days).getOnValueChangeListener().onValueChange(days, 3, 0); // three days back
		confirm();
		// A deadline before now is refused when the dialog is confirmed, so no deadline is set.
		assertEquals("设定日期不可小于当前日期，请重新设定！", ShadowToast.getTextOfLatestToast());
		ask.findViewById(R.id.submit_btn).performClick();
		// Because the past deadline was never kept, submit now fails on the empty deadline.
		assertEquals("截止日期不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
		// The unchanged question count shows that no refused submit reached the backend.
		assertEquals(before, Questions.questions.size());
	}
}
