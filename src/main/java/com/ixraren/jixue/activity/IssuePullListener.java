/*
 * Turns pull gestures on the issue lists into loadIssues calls whose code depends on the page
 * shown in the pager.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull or Load More action Listener
 * 
 */
class IssuePullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TabHostIssueActivity activity;

    IssuePullListener(TabHostIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> rv) {
        // Each page owns three codes starting at page index times three. Pull-down sends that base
        // and pull-up sends base plus 2, so page 1 uses 3 and 5. Any page index other than 0, 1 or
        // 2 does nothing.
        switch (activity.pager.getCurrentItem()) {
        case 0:
            activity.loadIssues(0);
            break;
        case 1:
            activity.loadIssues(3);
            break;
        case 2:
            activity.loadIssues(6);
            break;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> rv) {
        switch (activity.pager.getCurrentItem()) {
        case 0:
            activity.loadIssues(2);
            break;
        case 1:
            activity.loadIssues(5);
            break;
        case 2:
            activity.loadIssues(8);
            break;
        }
    }
}
