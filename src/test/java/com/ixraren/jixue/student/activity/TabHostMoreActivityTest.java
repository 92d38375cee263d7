/*
 * Checks the mine tab: the user's number, that each row starts its screen, and inviting friends
 * through the share dialog, whose first platform records a WeChat share with the user's invite
 * link.
 */
package com.ixraren.jixue.student.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.SystemSettingActivity;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.student.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabHostMoreActivityTest {

	@Test
	public void mineTab_showsProfile_opensItsScreens_invitesFriendsByShare() {
		AppTestSupport.login("13800000001", "123456");
		TabHostMoreActivity mine = Robolectric.buildActivity(TabHostMoreActivity.class).setup().get();
		assertEquals("星火号:201", ((TextView) mine.findViewById(R.id.mine_id)).getText().toString());

		// The two arrays are paired by index: each row must start the screen at the same position.
		int[] rows = { R.id.mine_photo, R.id.more_issue, R.id.more_money, R.id.more_line, R.id.more_setting };
		Class<?>[] screens = { ModifyStudentInfoActivity.class, TabHostIssueActivity.class, HuiyuanActivity.class,
				TimelineActivity.class, SystemSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			// Each click starts exactly one screen, so reading the next started activity pairs the
			// row with its screen.
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}

		mine.findViewById(R.id.more_invit).performClick();
		// The invite dialog appears only after background work, hence the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_invitecode)).getText().toString().contains("JX201"));
		GridView grid = (GridView) dialog.findViewById(R.id.grid_share);
		// The first share cell is the WeChat platform; the share library's recorded platform and
		// link show what was sent.
		grid.performItemClick(null, 0, 0);
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastPlatform);
		assertEquals("http://www.studyapp.example/activity/invitation?invitation_code=JX201", UMSocialService.lastShared.url);
		assertEquals("WEIXIN分享成功", ShadowToast.getTextOfLatestToast());
	}
}
