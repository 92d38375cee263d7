/*
 * Starts PayActivity for a result with request code 2, then closes the activity's popup if one is
 * open.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.view.View;

class HuiyuanPayClickListener implements View.OnClickListener {

    final HuiyuanActivity activity;

    HuiyuanPayClickListener(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), 2);
        if (activity.popupWindow != null)
            activity.popupWindow.dismiss();
    }
}
