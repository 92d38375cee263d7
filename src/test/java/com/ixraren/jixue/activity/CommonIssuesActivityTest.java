/*
 * Opens the FAQ from the settings screen using the intent that settings started. It checks that
 * the expandable list has one group per question in common_issue_system, and that tapping a
 * question shows the matching entry of common_answer_system.
 */
package com.ixraren.jixue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixraren.jixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonIssuesActivityTest {

	@Test
	public void settingsFaq_listsTheQuestions_aQuestionOpensItsAnswer() {
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		// The click records a started intent, which builds the FAQ screen as a real navigation
		// would.
		settings.findViewById(R.id.account_setting_common_issue).performClick();
		CommonIssuesActivity faq = Robolectric.buildActivity(CommonIssuesActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.expandableListView);
		String[] questions = faq.getResources().getStringArray(R.array.common_issue_system);
		assertEquals(questions.length, list.getExpandableListAdapter().getGroupCount());
		// With nothing expanded above it, flat position 1 is the second group.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1)); // taps the second question
		assertEquals(true, list.isGroupExpanded(1));
		// Once group 1 is expanded, its first child sits at flat position 2, right after its group
		// row; its text must equal answer index 1.
		TextView answer = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.expand_item);
		assertEquals(faq.getResources().getStringArray(R.array.common_answer_system)[1], answer.getText().toString());
	}
}
