// Stand-in for nineoldandroids' Animator (obfuscated name com.a.a.a_2): a nineoldandroids ValueAnimator,
// so it has the whole Animator API (duration, delay, interpolator, listeners, start).
package com.a.a;

import com.nineoldandroids.animation.ValueAnimator;

public class a_2 extends ValueAnimator {
}
