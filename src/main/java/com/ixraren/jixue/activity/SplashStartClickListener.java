/*
 * Starts TupoActivity, then finishes the splash activity so Back does not return to it.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

class SplashStartClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashStartClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, TupoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
