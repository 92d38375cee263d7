/*
 * Connects the article list's pull gestures to requestArticles: pulling down sends 1, and pulling
 * up sends 2 only while hasMore is set.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.R;
import com.ixraren.jixue.util.ToastUtils;

class XuebaListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuebaMijiListActivity activity;

    XuebaListRefreshListener(XuebaMijiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> rv) {
        activity.requestArticles(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> rv) {
        // Gating on hasMore means that once the activity clears it, pulling up sends no request.
        if (activity.hasMore) {
            activity.requestArticles(2);
        } else {
            // With nothing left, onRefreshComplete() is called on the list and a completion toast is shown.
            activity.listView.onRefreshComplete();
            ToastUtils.showToast(R.string.toast_data_load_complete);
        }
    }
}
