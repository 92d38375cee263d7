package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.adapter.MixedListAdapter.ListItem;

import java.util.ArrayList;

class RecommendHandler extends Handler {
    final TabHostRecommendActivity activity;

    RecommendHandler(TabHostRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 replaces items with the copy of newItems it carries, then notifies the adapter.
        // what 1 skips onRefreshComplete() while listView is null.
        switch (msg.what) {
        case 0:
            activity.items.clear();
            activity.items.addAll((ArrayList<ListItem>) msg.obj);
            activity.adapter.notifyDataSetChanged();
            break;
        case 1:
            if (activity.listView != null) {
                activity.listView.onRefreshComplete();
            }
            break;
        }
    }
}
