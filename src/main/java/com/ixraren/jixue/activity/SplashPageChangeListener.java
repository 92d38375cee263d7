/*
 * Keeps the intro screen in step with paging: startButton is visible only on the last page, and
 * birdImage slides along the dots while the pager scrolls.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
    final SplashActivity activity;

    SplashPageChangeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == activity.pageImages.size() - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
        } else {
            activity.startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the left page and arg1 the scroll fraction. With dotSpacing 60, page 1 at 0.5
        // gives a left margin of 90. The cast needs birdImage to sit in a RelativeLayout.
        int leftMargin = (int)(activity.dotSpacing * (arg0 + arg1));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)activity.birdImage.getLayoutParams();
        lp.leftMargin = leftMargin;
        activity.birdImage.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
