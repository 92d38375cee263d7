/*
 * Wraps another adapter, passing every query through and relaying its change notifications. It
 * animates each row the first time getView reaches a position beyond any shown so far. Nothing
 * animates until setListView has been called.
 */
package com.ixraren.jixue.student.widget.listanim.adapter;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 包装一个适配器：列表第一次显示某一项时播放 createAnimator 给出的动画。
 * 同时出现的各项依次错开 getStartDelay() 开始，每项持续 getDuration()。
 */
public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter adapter;

	private ListView listView;

	/**
	 * Highest position animated so far; it is never reset, so scrolling back or changing the data
	 * replays nothing.
	 */
	private int lastAnimatedPosition = -1;

	private long lastStartTime;

	public AnimationAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = adapter.getView(position, convertView, parent);
		// 只在列表首次显示该项时播放
		if (listView != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			long now = SystemClock.uptimeMillis();
			// Staggers rows that appear together: with a start delay of 100 ms and lastStartTime
			// 0, three rows built at 1000 ms get delays 0, 100 and 200, and lastStartTime reaches
			// 1200. A row built after the queue has passed starts at once.
			long delay = Math.max(0, lastStartTime + getStartDelay() - now);
			lastStartTime = now + delay;
			ValueAnimator animator = createAnimator(parent, view);
			animator.setStartDelay(delay);
			animator.setDuration(getDuration());
			// 等待开始时先停在动画的起点
			animator.setCurrentPlayTime(0);
			animator.start();
		}
		return view;
	}

	protected abstract long getStartDelay();

	protected abstract long getDuration();

	protected abstract ValueAnimator createAnimator(ViewGroup parent, View view);
}
