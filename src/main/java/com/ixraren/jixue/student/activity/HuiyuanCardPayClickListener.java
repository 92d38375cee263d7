/*
 * Starts CardPayActivity for a result with request code 2, then closes the activity's popup if one
 * is open.
 */
package com.ixraren.jixue.student.activity;

import android.content.Intent;
import android.view.View;

class HuiyuanCardPayClickListener implements View.OnClickListener {

    final HuiyuanActivity activity;

    HuiyuanCardPayClickListener(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 2 is also used by HuiyuanPayClickListener, so both payment screens report
        // back under the same code.
        activity.startActivityForResult(new Intent(activity, CardPayActivity.class), 2);
        if (activity.popupWindow != null)
            activity.popupWindow.dismiss();
    }
}
