/*
 * Builds a two-level FAQ list from two string-array resources. The question at index i becomes a
 * group, and its only child is the answer at the same index. GroupListAdapter receives both lists
 * once, in onCreate, and nothing changes them afterwards. The home view closes the screen.
 */
package com.ixraren.jixue.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.adapter.GroupListAdapter;
import com.ixraren.jixue.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 常见问题
 */
public class CommonIssuesActivity extends BaseActivity {

	// data
	private List<String> groupTitles;
	private String[] answers;
	private List<List<String>> childItems;

	// views
	private ExpandableListView expandableList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, AppResources.layout.activity_common_issue);
		((TextView) findViewById(AppResources.ViewIds.home_left)).setText(AppResources.StringIds.title_activity_common_issue);
		findViewById(AppResources.ViewIds.home).setOnClickListener(this);

		expandableList = (ExpandableListView) findViewById(AppResources.ViewIds.expandableListView);
		// Only the dividers between child rows get this colour; group dividers keep the list's
		// default.
		expandableList.setChildDivider(new ColorDrawable(getResources().getColor(AppResources.ColorRes.expandlist_divider)));

		groupTitles = new ArrayList<String>();
		childItems = new ArrayList<List<String>>();
		
		// data preparation - titles from local data
		groupTitles = Arrays.asList(getResources().getStringArray(AppResources.ArrayRes.common_issue_system));
		answers = getResources().getStringArray(AppResources.ArrayRes.common_answer_system);
		// The answers array must have at least as many entries as there are titles, or answers[i]
		// throws. For example, 5 questions and 5 answers give 5 groups with one child each. Extra
		// answers are ignored.
		for (int i = 0; i < groupTitles.size(); i++) {
			List<String> tmpItems = new ArrayList<String>();
			tmpItems.add(answers[i]);
			childItems.add(tmpItems);
		}

		// set the adapter
		expandableList.setAdapter(new GroupListAdapter(this, groupTitles, childItems));
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.ViewIds.home) {
			releaseAndFinish();
		}
	}
}
