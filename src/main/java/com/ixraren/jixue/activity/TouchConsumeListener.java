/*
 * Returns true for every touch, marking each event as consumed by the view it is attached to.
 */
package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final BaseActivity activity;

    TouchConsumeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return true;
    }
}
