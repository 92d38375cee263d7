// Stand-in for nineoldandroids' ObjectAnimator (obfuscated name com.a.a.m): m.a(target, property, values)
// animates a float property of the target, timed by nineoldandroids and set through the target's public setter
// (inherited ones too, e.g. View.setTranslationY on a layout).
package com.a.a;

import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Method;

public class m extends a_2 {
	public static m a(final Object target, String propertyName, float... values) {
		final Method setter;
		try {
			setter = target.getClass().getMethod("set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1), float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
		m animator = new m();
		animator.setFloatValues(values);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					setter.invoke(target, animation.getAnimatedValue());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return animator;
	}
}
