/*
 * After layout, measures dotSpacing as the distance between the left edges of the first two dots,
 * then unregisters itself so it runs once. At least two dots are needed.
 */
package com.ixraren.jixue.activity;

import android.view.ViewTreeObserver;

class SplashDotSpacingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SplashActivity activity;

    SplashDotSpacingListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.dotSpacing = activity.dotGroup.getChildAt(1).getLeft() - activity.dotGroup.getChildAt(0).getLeft();
        activity.dotGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
