// Stand-in for the pull-to-refresh library's base view (obfuscated name com.handmark.pulltorefresh.library.f,
// the PullToRefreshBase of the callers): a LinearLayout around one refreshable view. A drag down past the
// start, or up past the end, of that view calls the refresh listener; f() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class f<T extends View> extends LinearLayout {

	/** Modes: PULL_FROM_START (refresh), g (pull from the end only: load more), BOTH. */
	public enum b_2 {
		PULL_FROM_START, g, BOTH
	}

	/** One listener for either direction. */
	public interface e<V extends View> {
		void a(f<V> refreshView);
	}

	/** a: pulled from the start; b: pulled from the end. */
	public interface f_2<V extends View> {
		void a(f<V> refreshView);

		void b(f<V> refreshView);
	}

	private final T refreshableView;
	private b_2 mode = b_2.PULL_FROM_START;
	private e<T> listener;
	private f_2<T> listener2;
	private boolean refreshing;
	private float downY;
	private boolean downAtStart, downAtEnd;

	f(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(b_2 mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(e<T> listener) {
		this.listener = listener;
		this.listener2 = null;
	}

	public final void setOnRefreshListener(f_2<T> listener) {
		this.listener2 = listener;
		this.listener = null;
	}

	/** Ends the running refresh (onRefreshComplete). */
	public final void f() {
		refreshing = false;
	}

	/** Starts a refresh as a pull would: from the start when fromStart, else from the end. */
	public final void setRefreshing(boolean fromStart) {
		if (refreshing || (fromStart ? mode == b_2.g : mode == b_2.PULL_FROM_START))
			return;
		refreshing = true;
		if (listener != null)
			listener.a(this);
		else if (listener2 != null && fromStart)
			listener2.a(this);
		else if (listener2 != null)
			listener2.b(this);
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
