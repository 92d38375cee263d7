/*
 * Closes a ChatShowBigTextActivity on a quick tap. ACTION_DOWN stores the time and position in
 * fields on the activity, and ACTION_UP compares against them, calling releaseAndFinish() when the
 * press lasted under 500 ms and moved less than 5 pixels on each axis.
 */
package com.ixraren.jixue.activity;

import android.view.MotionEvent;
import android.view.View;

class BigTextTouchListener implements View.OnTouchListener {
    final ChatShowBigTextActivity activity;

    BigTextTouchListener(ChatShowBigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.touchStartTime = System.currentTimeMillis();
            activity.touchStartX = event.getX();
            activity.touchStartY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // Example: down at 1000 ms and up at 1300 ms gives a delta of 300, which passes the
            // 500 ms check.
            long delta = System.currentTimeMillis() - activity.touchStartTime;
            // a short tap without movement closes the page
            if (delta < 500L
                    && Math.abs(event.getX() - activity.touchStartX) < 5.0F
                    && Math.abs(event.getY() - activity.touchStartY) < 5.0F) {
                activity.releaseAndFinish();
            }
            break;
        default:
            break;
        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }
}
