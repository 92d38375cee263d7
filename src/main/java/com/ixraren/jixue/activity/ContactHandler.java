/*
 * Runs contact-screen UI updates by message code on the handler's thread: 0 shows the empty state,
 * 1 the list, 2 re-filters by the search box, and 3 hides the soft keyboard.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContactHandler extends Handler {

	final TabHostContactActivity contactActivity;

	ContactHandler(TabHostContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			contactActivity.showEmpty();
			break;
		case 1:
			contactActivity.showList();
			break;
		case 2:
			// Empty text shows the search icon and clears the filter; any other text hides the
			// icon and passes the whole text to the adapter's filter.
			String keyword = contactActivity.inputEdit.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				contactActivity.searchImage.setVisibility(View.VISIBLE);
				contactActivity.adapter.clearFilter();
			} else {
				contactActivity.searchImage.setVisibility(View.GONE);
				contactActivity.adapter.filter(keyword);
			}
			break;
		case 3:
			InputMethodManager imm = (InputMethodManager) contactActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contactActivity.inputEdit.getWindowToken(), 0);
			break;
		}
	}

}
