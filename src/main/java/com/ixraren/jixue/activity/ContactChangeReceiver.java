/*
 * Reacts to contact broadcasts for the current user type: "state.changed" refreshes the contact
 * screen, and "contact.changed" reloads contacts and drops the adapter's search filter.
 */
package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactChangeReceiver extends BroadcastReceiver {

	final TabHostContactActivity contactActivity;

	ContactChangeReceiver(TabHostContactActivity contactActivity) {
		this.contactActivity = contactActivity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		// Broadcasts for the other user type are ignored; a missing isstudent extra counts as a
		// student broadcast.
		if (intent.getBooleanExtra("isstudent", true) == TupoApplication.isStudent) {
			String action = intent.getAction();
			if (action.equals("state.changed")) {
				contactActivity.refresh();
			} else if (action.equals("contact.changed")) {
				contactActivity.loadContacts();
				contactActivity.adapter.clearFilter();
			}
		}
	}

}
