package com.ixraren.jixue.widget.self;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixraren.jixue.util.CommonUtil;

/**
 * A ListView whose section rows (the view types the adapter reports as pinned) stay drawn at the
 * top while their section scrolls by; the next section's row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapters tell which view types are section rows.
	 */
	public interface PinnedItemChecker {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The scroll listener set by the user; scroll events are passed on to it.
	 */
	OnScrollListener delegateScrollListener;

	private final DataSetObserver dataObserver = new PinnedDataObserver(this);
	private ListAdapter observedAdapter;

	private View pinnedView;
	private int pinnedPosition = -1;
	// negative while the next section row pushes the pinned row up
	private int pinnedOffset;

	private GradientDrawable shadow;
	private final int shadowHeight;

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new PinnedScrollListener(this));
		shadowHeight = CommonUtil.dpToPx(8);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		delegateScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		clearPinnedSection();
		super.setAdapter(adapter);
	}

	public void setShadowVisible(boolean visible) {
		if (visible) {
			if (shadow == null) {
				shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { 0x33000000, 0x00000000 });
			}
		} else {
			shadow = null;
		}
		invalidate();
	}

	public static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedItemChecker
				&& ((PinnedItemChecker) adapter).isItemViewTypePinned(viewType);
	}

	/**
	 * The nearest section row at or above position, or -1 when there is none.
	 */
	int findSectionPosition(int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return -1;
		}
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pins the row at section (building its view when it changes) and moves it up when the next
	 * section row among the visible ones reaches it.
	 */
	void ensurePinnedSection(int section, int firstVisible, int visibleCount) {
		ListAdapter adapter = getAdapter();
		if (pinnedView == null || pinnedPosition != section) {
			View view = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = section;
		}
		pinnedOffset = 0;
		int last = Math.min(firstVisible + visibleCount, adapter.getCount());
		for (int i = firstVisible + 1; i < last; i++) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i))) {
				View next = getChildAt(i - firstVisible);
				int gap = next.getTop() - getPaddingTop() - pinnedView.getHeight();
				if (gap < 0) {
					pinnedOffset = gap;
				}
				break;
			}
		}
		invalidate();
	}

	void clearPinnedSection() {
		pinnedView = null;
		pinnedPosition = -1;
		pinnedOffset = 0;
		invalidate();
	}

	/**
	 * Builds the pinned row again for the current scroll position, after the data changed.
	 */
	void refreshPinnedSection() {
		clearPinnedSection();
		ListAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		if (first >= adapter.getCount()) {
			return;
		}
		int section = findSectionPosition(first);
		if (section > -1) {
			ensurePinnedSection(section, first, getChildCount());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new PinnedRefreshRunnable(this));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			int left = getPaddingLeft();
			int top = getPaddingTop() + pinnedOffset;
			canvas.save();
			canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(),
					getPaddingTop() + pinnedView.getHeight() + pinnedOffset + shadowHeight);
			canvas.translate(left, top);
			pinnedView.draw(canvas);
			if (shadow != null) {
				shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(),
						pinnedView.getHeight() + shadowHeight);
				shadow.draw(canvas);
			}
			canvas.restore();
		}
	}
}
