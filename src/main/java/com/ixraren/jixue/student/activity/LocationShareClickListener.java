/*
 * Opens ShareLocationActivity from the location test screen and expects its result under request
 * code 6.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ShareLocationActivity;

class LocationShareClickListener implements View.OnClickListener {

    final LocationTestActivity activity;

    LocationShareClickListener(LocationTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShareLocationActivity.class);
        activity.startActivityForResult(intent, 6);
    }
}
