/*
 * Scrolls the contact list to the top after every edit to the search box; the other two callbacks
 * do nothing.
 */
package com.ixraren.jixue.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final TabHostContactActivity contactActivity;

	SearchTextWatcher(TabHostContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		contactActivity.scrollToTop();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
