package com.ixraren.jixue.widget.self;

/**
 * Lets refreshPinnedSection be passed wherever a Runnable is expected.
 */
class PinnedRefreshRunnable implements Runnable {

	final PinnedSectionListView list;

	PinnedRefreshRunnable(PinnedSectionListView group) {
		list = group;
	}

	@Override
	public void run() {
		list.refreshPinnedSection();
	}
}
