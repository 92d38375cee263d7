package com.ixraren.jixue.widget.self;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

class SchoolClickListener implements AdapterView.OnItemClickListener {

	final SearchSelectorWidget widget;
	SchoolClickListener(final SearchSelectorWidget widget) {
		this.widget=widget;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		@SuppressWarnings("unchecked")
		Pair<String, String> item = (Pair<String, String>) parent.getAdapter()
				.getItem(position);
		// The callback gets the pair's first value, the same text used for the label; the subject
		// listener sends the second value instead.
		widget.searchListener.remove(item.first);
		widget.schoolPosition = position;
		// The "不限" entry restores the "名校" label rather than showing its own text.
		if (item.first.equals("不限")) {
			widget.schoolText.setText("名校");
		} else {
			widget.schoolText.setText(item.first);
		}
		widget.schoolText.setSelected(true);
		widget.closeSelector();

	}

}
