/*
 * Wraps a BaseAdapter so that AnimationAdapter plays a slide-up animation on its item views, using
 * the delay and duration given here. The defaults are 100 for the delay and 300 for the duration.
 */
package com.ixraren.jixue.student.widget.animation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraren.jixue.student.widget.listanim.adapter.AnimationAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 列表项自下而上滑入的动画适配器。
 */
public class SlideInAnimationAdapter extends AnimationAdapter {

	private final long startDelay;

	private final long duration;

	public SlideInAnimationAdapter(BaseAdapter adapter) {
		this(adapter, 100 /* default delay */, 300 /* default duration */);
	}

	public SlideInAnimationAdapter(BaseAdapter adapter, long startDelay) {
		this(adapter, startDelay, 300 /* default duration */);
	}

	public SlideInAnimationAdapter(BaseAdapter adapter, long startDelay, long duration) {
		super(adapter);
		this.startDelay = startDelay;
		this.duration = duration;
	}

	@Override
	protected long getStartDelay() {
		return startDelay;
	}

	@Override
	protected long getDuration() {
		return duration;
	}

	@Override
	protected ValueAnimator createAnimator(ViewGroup parent, View view) {
		// Builds a new animator on each call that moves translationY from 500 to 0. The view
		// starts 500 pixels below its laid-out place and ends exactly on it.
		return ObjectAnimator.ofFloat(view, "translationY", new float[]{500.0F, 0.0F});
	}

}
