package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.adapter.SortAdapter;
import com.ixraren.jixue.listener.DataSink;
import com.ixraren.jixue.media.FileStore;
import com.ixraren.jixue.student.model.SearchConfig;
import com.ixraren.jixue.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The filter bar of the teacher search: subject, school and sort tabs, each opening its list of
 * choices under the bar. A choice goes to the DataSink: delete(subject code), remove(school name)
 * and put(sort field, order); opening a list calls setEnabled(true). The subject and school lists
 * come from the stored "subject" and "college" components.
 */
public class SearchSelectorWidget extends LinearLayout implements View.OnClickListener {

	private static final int TAB_SUBJECT = 0;
	private static final int TAB_SCHOOL = 1;
	private static final int TAB_SORT = 2;

	int subjectPosition;
	int schoolPosition;
	int sortPosition;
	TextView subjectText;
	TextView schoolText;
	private TextView sortText;
	DataSink searchListener;

	private final ListView listView;
	private final ArrayList<Pair<String, String>> subjects;
	private final ArrayList<Pair<String, String>> schools;
	private final SortAdapter sortAdapter;
	private int currentTab = -1;

	public SearchSelectorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setBackgroundColor(getResources().getColor(R.color.white));
		subjectText = newTab(tabs, "科目", TAB_SUBJECT);
		schoolText = newTab(tabs, "名校", TAB_SCHOOL);
		sortText = newTab(tabs, "排序", TAB_SORT);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(40)));

		listView = new ListView(context);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setVisibility(GONE);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		subjects = readComponent("subject", true);
		schools = readComponent("college", false);
		sortAdapter = new SortAdapter(context);
	}

	public void setSearchSelectorListener(DataSink listener) {
		searchListener = listener;
	}

	/**
	 * Marks the config's subject and school as chosen.
	 */
	public void setSearchConfig(SearchConfig config) {
		subjectPosition = indexOf(subjects, config.subject, true);
		if (subjectPosition > 0) {
			subjectText.setText(subjects.get(subjectPosition).first);
			subjectText.setSelected(true);
		}
		schoolPosition = indexOf(schools, config.college, false);
		if (schoolPosition > 0) {
			schoolText.setText(schools.get(schoolPosition).first);
			schoolText.setSelected(true);
		}
	}

	/**
	 * Opens the list of a tab (0 subject, 1 school, 2 sort). The open tab again, or any other
	 * number, closes the list.
	 */
	public void switchTab(int tab) {
		if (tab == currentTab || tab < TAB_SUBJECT || tab > TAB_SORT) {
			closeSelector();
			return;
		}
		currentTab = tab;
		switch (tab) {
		case TAB_SUBJECT:
			SortAdapter subjectAdapter = new SortAdapter(getContext(), subjects);
			subjectAdapter.setSelected(subjectPosition);
			listView.setAdapter(subjectAdapter);
			listView.setOnItemClickListener(new SubjectClickListener(this));
			break;
		case TAB_SCHOOL:
			SortAdapter schoolAdapter = new SortAdapter(getContext(), schools);
			schoolAdapter.setSelected(schoolPosition);
			listView.setAdapter(schoolAdapter);
			listView.setOnItemClickListener(new SchoolClickListener(this));
			break;
		case TAB_SORT:
			sortAdapter.setSelected(sortPosition);
			listView.setAdapter(sortAdapter);
			listView.setOnItemClickListener(new SortClickListener(this));
			break;
		}
		listView.setVisibility(VISIBLE);
		if (searchListener != null) {
			searchListener.setEnabled(true);
		}
	}

	void closeSelector() {
		currentTab = -1;
		listView.setVisibility(GONE);
	}

	/**
	 * True when no list is open. Otherwise false, and with close the open list is closed, as the
	 * back key does.
	 */
	public boolean dismiss(boolean close) {
		if (currentTab < 0) {
			return true;
		}
		if (close) {
			closeSelector();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switchTab((Integer) v.getTag());
	}

	private TextView newTab(LinearLayout tabs, String label, int tab) {
		TextView text = new TextView(getContext());
		text.setText(label);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setTextColor(getResources().getColor(R.color.text_black));
		text.setGravity(Gravity.CENTER);
		text.setTag(tab);
		text.setOnClickListener(this);
		tabs.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return text;
	}

	/**
	 * "不限" first (no filter), then the component's entries: name and code for subjects, the
	 * name twice for schools.
	 */
	private static ArrayList<Pair<String, String>> readComponent(String name, boolean withCode) {
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		list.add(new Pair<String, String>("不限", ""));
		try {
			JSONArray data = new JSONArray(new JSONObject(FileStore.getInstance().readFile(name))
					.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String label = item.getString("name");
				list.add(new Pair<String, String>(label, withCode ? item.optString("code") : label));
			}
		} catch (Exception e) {
			// no stored component yet: only "不限"
		}
		return list;
	}

	private static int indexOf(ArrayList<Pair<String, String>> list, String value, boolean bySecond) {
		if (value != null) {
			for (int i = 1; i < list.size(); i++) {
				if (value.equals(bySecond ? list.get(i).second : list.get(i).first)) {
					return i;
				}
			}
		}
		return 0;
	}
}
