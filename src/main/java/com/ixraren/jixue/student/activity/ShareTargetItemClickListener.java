/*
 * Handles taps in the share-platform list by looking up the SHARE_MEDIA at the tapped position and
 * passing it, the activity and its SNS listener to the share controller.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareTargetItemClickListener implements AdapterView.OnItemClickListener {
    final TabHostMoreActivity activity;
    final boolean unbindMode;

    ShareTargetItemClickListener(TabHostMoreActivity activity, boolean unbindMode) {
        this.activity = activity;
        // Fixed per instance, so one listener serves a single mode for its whole life.
        this.unbindMode = unbindMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SHARE_MEDIA item = (SHARE_MEDIA) activity.shareChannels.get(position);
        // The flag only decides whether b or a is called; both receive the same three arguments.
        if (unbindMode) {
            activity.shareController.b(activity, item, activity.snsListener);
        } else {
            activity.shareController.a(activity, item, activity.snsListener);
        }
    }
}
