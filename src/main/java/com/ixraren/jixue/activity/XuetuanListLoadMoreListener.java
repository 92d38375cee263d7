/*
 * Only pulling up does anything here, asking the activity for another page with requestPage(true).
 * Pulling down is accepted but has no effect.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class XuetuanListLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final XuetuanListActivity activity;

    XuetuanListLoadMoreListener(XuetuanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> rv) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> rv) {
        activity.requestPage(true);
    }
}
