// Stand-in for the pull-to-refresh library's PullToRefreshBase (named form of f): the named mode
// enum and listener interfaces, bridged onto f's obfuscated ones.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends f<T> {

	/** Same modes as f.b_2: g pulls from the end only. */
	public enum Mode {
		PULL_FROM_START, g, BOTH
	}

	public interface OnRefreshListener<V extends View> extends e<V> {
		void onRefresh(PullToRefreshBase<V> refreshView);

		@Override
		default void a(f<V> refreshView) {
			onRefresh((PullToRefreshBase<V>) refreshView);
		}
	}

	/** Callers implement either a/b or onPullDownToRefresh/onPullUpToRefresh. */
	public interface OnRefreshListener2<V extends View> extends f_2<V> {
		@Override
		default void a(f<V> refreshView) {
			a((PullToRefreshBase<V>) refreshView);
		}

		@Override
		default void b(f<V> refreshView) {
			b((PullToRefreshBase<V>) refreshView);
		}

		default void a(PullToRefreshBase<V> refreshView) {
			onPullDownToRefresh(refreshView);
		}

		default void b(PullToRefreshBase<V> refreshView) {
			onPullUpToRefresh(refreshView);
		}

		default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
		}

		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
		}
	}

	PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMode(Mode mode) {
		setMode(b_2.valueOf(mode.name()));
	}

	public final void onRefreshComplete() {
		f();
	}
}
