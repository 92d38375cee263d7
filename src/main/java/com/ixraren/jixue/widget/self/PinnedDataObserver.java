package com.ixraren.jixue.widget.self;

import android.database.DataSetObserver;

/**
 * Any adapter change or invalidation rebuilds the pinned section, since positions may have moved.
 */
class PinnedDataObserver extends DataSetObserver {

	final PinnedSectionListView list;

	PinnedDataObserver(PinnedSectionListView group) {
		list = group;
	}

	@Override
	public void onChanged() {
		list.refreshPinnedSection();
	}

	@Override
	public void onInvalidated() {
		list.refreshPinnedSection();
	}
}
