// Stand-in for the pull-to-refresh library's PullToRefreshBase: a LinearLayout around one refreshable
// view. A drag down past the start, or up past the end, of that view calls the refresh listener;
// onRefreshComplete() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** PULL_FROM_START refreshes, PULL_FROM_END loads more, BOTH does either. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** One listener for either direction. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** One method a direction. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart, downAtEnd;

	PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		this.listener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
		this.listener = null;
	}

	/** Ends the running refresh. */
	public final void onRefreshComplete() {
		refreshing = false;
	}

	/** Starts a refresh as a pull would: from the start when fromStart, else from the end. */
	public final void setRefreshing(boolean fromStart) {
		if (refreshing || (fromStart ? mode == Mode.PULL_FROM_END : mode == Mode.PULL_FROM_START))
			return;
		refreshing = true;
		if (listener != null)
			listener.onRefresh(this);
		else if (listener2 != null && fromStart)
			listener2.onPullDownToRefresh(this);
		else if (listener2 != null)
			listener2.onPullUpToRefresh(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtStart = !refreshableView.canScrollVertically(-1);
			downAtEnd = !refreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			float min = 60 * getResources().getDisplayMetrics().density;
			if (dy > min && downAtStart)
				setRefreshing(true);
			else if (dy < -min && downAtEnd)
				setRefreshing(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
