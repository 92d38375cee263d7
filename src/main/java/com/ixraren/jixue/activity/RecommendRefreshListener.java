/*
 * On pull-to-refresh, starts a reload and 500 ms later sends message 1, which ends the refresh
 * indicator whether or not the reload has finished.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RecommendRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final TabHostRecommendActivity activity;

    RecommendRefreshListener(TabHostRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> rv) {
        activity.reloadRecommend();
        activity.handler.sendEmptyMessageDelayed(1, 500L);
    }
}
