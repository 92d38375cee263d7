package com.ixraren.jixue.widget.self;

import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Keeps the pinned header in step with scrolling, after passing each scroll event to the delegate
 * listener.
 */
class PinnedScrollListener implements AbsListView.OnScrollListener {

	final PinnedSectionListView list;

	PinnedScrollListener(PinnedSectionListView group) {
		list = group;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (list.delegateScrollListener != null) {
			list.delegateScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// forward to the listener set by the user
		if (list.delegateScrollListener != null) {
			list.delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || visibleItemCount == 0) {
			return; // nothing to do
		}
		// the first visible item is itself a pinned section
		if (PinnedSectionListView.isPinnedViewType(adapter, adapter.getItemViewType(firstVisibleItem))) {
			// A pinned-type row lying flush with the top padding already sits where the header
			// would be, so no separate pinned copy is needed.
			if (list.getChildAt(0).getTop() == list.getPaddingTop()) {
				list.clearPinnedSection();
			} else {
				list.ensurePinnedSection(firstVisibleItem, firstVisibleItem, visibleItemCount);
			}
		} else {
			int section = list.findSectionPosition(firstVisibleItem);
			// -1 means no section was found for this row, so the header is cleared.
			if (section > -1) {
				list.ensurePinnedSection(section, firstVisibleItem, visibleItemCount);
			} else {
				list.clearPinnedSection();
			}
		}
	}
}
