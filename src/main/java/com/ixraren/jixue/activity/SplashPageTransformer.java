/*
 * Gives the intro pages a parallax effect. For pages within one width of centre, each of the
 * holder's three layers moves by its own factor times position times page width. Pages farther off
 * only get alpha 1.
 */
package com.ixraren.jixue.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class SplashPageTransformer implements ViewPager.PageTransformer {
    final SplashActivity activity;

    SplashPageTransformer(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            view.setAlpha(1);
        } else if (position <= 1) { // [-1,1]
            SplashActivity.SplashPageHolder holder = (SplashActivity.SplashPageHolder) view.getTag();
            // Example: with a page width of 1080 and position -0.5, dsc moves -270, slow moves
            // -162 and fast moves -810 pixels.
            holder.dscImage.setTranslationX(SplashActivity.DSC_PARALLAX * position * pageWidth);
            holder.slowImage.setTranslationX(SplashActivity.SLOW_PARALLAX * position * pageWidth);
            holder.fastImage.setTranslationX(pageWidth * (SplashActivity.FAST_PARALLAX * position));
        } else { // (1,+Infinity]
            view.setAlpha(1);
        }
    }

}
