/*
 * Drives the other settings rows from a fresh mine tab. The message-remind switch is stored in
 * PrefsStore under show_msg_flag and notifications follow it. Clearing the cache removes files
 * written under FileUtil's cache path. Feedback rejects empty text and caps input at 200
 * characters before sending the text to the backend, where Mine.feedbacks records it.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.R;
import com.ixraren.jixue.media.NotificationHelper;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.student.activity.TabHostMoreActivity;
import com.ixraren.jixue.util.FileUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.Mine;

/** The settings rows: message remind, about, FAQ, clear cache, clear chat records, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingRowsTest {

	/**
	 * Builds the given type from whatever intent the click queued, without comparing its component
	 * as LoginActivityTest.open does.
	 */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static SystemSettingActivity settings() {
		return open(Robolectric.buildActivity(TabHostMoreActivity.class).setup().get(), R.id.more_setting, SystemSettingActivity.class);
	}

	@Test
	public void messageRemind_switchesAreStored_andNotificationsFollowThem() {
		MessageRemindActivity remind = open(settings(), R.id.account_setting_msg, MessageRemindActivity.class);
		// The switch starts on, shown by the switch_on_btn drawable as its background.
		assertEquals(R.drawable.switch_on_btn, shadowOf(remind.findViewById(R.id.show_msg_setting).getBackground()).getCreatedFromResId());
		remind.findViewById(R.id.show_msg_setting).performClick();
		// One click turns it off and stores false; it is read with a default of true, so a missing
		// key would fail the check.
		assertFalse(PrefsStore.getInstance().getBoolean("show_msg_flag", true));
		// A new screen shows the off drawable, so the state is read back from prefs and not held
		// only by the first screen.
		MessageRemindActivity again = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		assertEquals(R.drawable.switch_off_btn, shadowOf(again.findViewById(R.id.show_msg_setting).getBackground()).getCreatedFromResId());

		// With the switch off, showing this message posts nothing.
		MessageItem message = new MessageItem(0, 0);
		message.name = "王建国";
		message.cid = "P:101:201";
		NotificationManager nm = (NotificationManager) remind.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHelper.getInstance().showNotification(message);
		assertEquals(0, shadowOf(nm).size());
		// Turning the switch on again from the second screen lets the same message post exactly
		// one notification.
		again.findViewById(R.id.show_msg_setting).performClick();
		NotificationHelper.getInstance().showNotification(message);
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void about_faq_clearCache_clearChatRecords() throws Exception {
		// Writes 2048 bytes into the cache for a URL so clearing has a file to remove and the size
		// has something to fall from.
		try (FileOutputStream out = new FileOutputStream(FileUtil.getCachePath("http://www.service.example/a.json"))) {
			out.write(new byte[2048]);
		}
		SystemSettingActivity settings = settings();
		AboutActivity about = open(settings, R.id.account_setting_about, AboutActivity.class);
		// The about screen shows versionName with a leading v.
		assertEquals("v" + TupoApplication.versionName, ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		settings.findViewById(R.id.account_setting_common_issue).performClick();
		assertEquals(CommonIssuesActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Clearing asks for confirmation; the main looper is then idled so the work posted after
		// the click runs and its toast appears.
		settings.findViewById(R.id.account_setting_clear_cache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("共清理"));
		// getCacheAndExtraSize is 0 after clearing, so the file written above is gone.
		assertEquals(0, FileUtil.getCacheAndExtraSize());

		settings.findViewById(R.id.account_setting_clear_chatrecord).performClick();
		// Clearing chat records has no dialog and shows its toast at once.
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedback_reachesBackend_emptyIsRefused_textIsCutAt200() {
		// Logged in as user 202, which the recorded feedback below carries as user_id.
		AppTestSupport.login("13800000002", "123456");
		FeedbackActivity feedback = open(settings(), R.id.account_setting_feedback, FeedbackActivity.class);
		EditText edit = (EditText) feedback.findViewById(R.id.feedback_edit);
		// Submitting empty text is refused locally with a toast.
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		// 199 copies of one character with the caret at the end, then two more appended: the box
		// keeps 200, shows the limit toast and the counter reads 0 left.
		edit.setText(new String(new char[199]).replace('\0', '字'));
		edit.setSelection(199);
		edit.getText().append("多了");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(200, edit.length());
		assertEquals("您还能输入0个字符", ((TextView) feedback.findViewById(R.id.wordcount_limit)).getText().toString());
		// Typed at the start of a full box: that character goes again and the caret stays there.
		edit.setSelection(0);
		edit.getText().insert(0, "多");
		assertEquals(200, edit.length());
		assertEquals('字', edit.getText().charAt(0));
		assertEquals(0, edit.getSelectionStart());

		edit.setText("希望增加错题本");
		shadowOf(feedback).setCurrentFocus(edit); // what Robolectric returns from getCurrentFocus()
		feedback.findViewById(R.id.feedback_submit).performClick();
		waitFor(feedback::isFinishing);
		// The last recorded feedback is compared by its toString, so the key order of the map the
		// backend keeps is part of the check.
		assertEquals("{user_id=202, text=希望增加错题本}", Mine.feedbacks.get(Mine.feedbacks.size() - 1).toString());
	}
}
