/*
 * Drives the payment log list from pull gestures: pulling down reloads the logs, pulling up loads
 * more.
 */
package com.ixraren.jixue.student.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HuiyuanBottomRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final HuiyuanActivity activity;

    HuiyuanBottomRefreshListener(HuiyuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadPaymentLogs();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMorePaymentLogs();
    }
}
