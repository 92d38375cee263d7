/*
 * Holds a row position and, on click, hands both strings of the owner's pair at that position to
 * the owner's callback.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

class CommonIssueClickListener implements View.OnClickListener {
	final CommonIssueAdapter owner;
	final int position;

	CommonIssueClickListener(CommonIssueAdapter commonIssueAdapter, int position) {
		owner = commonIssueAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		owner.callback.onClick(owner.items.get(position).first, owner.items.get(position).second);
	}
}
