package com.ixraren.jixue.widget.self;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

class SortClickListener implements AdapterView.OnItemClickListener {

	final SearchSelectorWidget widget;
	SortClickListener(final SearchSelectorWidget widget) {
		this.widget=widget;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getAdapter().getItem(position);
		Pair<String, String> item2 = (Pair<String, String>) item;
		// "desc" and "asc" entries sort by pay_online in that direction. Any other second value is
		// itself the sort field, always descending.
		if (item2.second.equals("desc"))
			widget.searchListener.put("pay_online", "desc");
		else if (item2.second.equals("asc"))
			widget.searchListener.put("pay_online", "asc");
		else
			widget.searchListener.put(item2.second, "desc");

		widget.sortPosition = position;

		widget.closeSelector();

	}

}
