/*
 * Handles taps in the share platform list. The tapped row picks an entry of sharePlatforms, and
 * the share flag chooses between shareService.b and shareService.a, each called with
 * snsPostListener.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.socialize.bean.g;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final WapActivity activity;
    final boolean share;

    ShareItemClickListener(WapActivity activity, boolean share) {
        this.activity = activity;
        this.share = share;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The row position is used directly as an index, so sharePlatforms must follow the list's
        // row order.
        g photo = (g) activity.sharePlatforms.get(arg2);
        if (share) {
            activity.shareService.b(activity, photo, activity.snsPostListener);
        } else {
            activity.shareService.a(activity, photo, activity.snsPostListener);
        }
    }
}
