/*
 * Connects the notice list's pull gestures to loadPage. Pulling down sends 1, and pulling up
 * continues as described below.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.R;
import com.ixraren.jixue.util.ToastUtils;

class XuetuanNoticeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuetuanNoticeListActivity activity;

    XuetuanNoticeRefreshListener(XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> rv) {
        // Pull-down ignores hasMore, so it always asks for loadPage(1).
        activity.loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> rv) {
        // Load-more uses 2 only while hasMore holds. Otherwise onRefreshComplete() runs on the list and a
        // completion toast is shown.
        if (activity.hasMore) {
            activity.loadPage(2);
        } else {
            activity.listView.onRefreshComplete();
            ToastUtils.showToast(R.string.toast_data_load_complete);
        }
    }
}
