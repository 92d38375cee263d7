package com.ixraren.jixue.widget.self;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

class SubjectClickListener implements AdapterView.OnItemClickListener {

	final SearchSelectorWidget widget;
	SubjectClickListener(final SearchSelectorWidget widget) {
		this.widget=widget;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Pair<String, String> item = (Pair<String, String>) parent.getAdapter()
				.getItem(position);
		
		widget.subjectPosition = position;

		// The callback gets the pair's second value while the label shows the first, so display
		// text and the value passed on can differ.
		widget.searchListener.delete(item.second);

		// The "不限" entry shows the "科目" label instead of its own text.
		if (item.first.equals("不限")) {
			widget.subjectText.setText("科目");
		} else {
			widget.subjectText.setText(item.first);
		}

		widget.subjectText.setSelected(true);
		widget.closeSelector();

	}

}
