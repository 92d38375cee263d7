/*
 * Confirm button for deleting a contact: it deletes the selected pid and cid pair, then closes the
 * confirmation popup if one exists.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class ContactConfirmClickListener implements View.OnClickListener {

	final TabHostContactActivity contactActivity;

	ContactConfirmClickListener(TabHostContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onClick(View v) {
		// The pid is turned into a string by concatenation.
		contactActivity.deleteContact("" + contactActivity.selectedPid, contactActivity.selectedCid);
		if (contactActivity.popupWindow != null) {
			contactActivity.popupWindow.dismiss();
		}
	}

}
