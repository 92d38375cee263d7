/*
 * Maps pull-to-refresh gestures on the course list to loadLessons modes chosen by the pager's
 * current page. Each page owns two consecutive modes, pull-down even and pull-up odd, so mode =
 * page * 2 + (pull-up ? 1 : 0); page 1 pulled up gives 1 * 2 + 1 = 3.
 */
package com.ixraren.jixue.student.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CourseRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TabHostCourseActivity activity;

    CourseRefreshListener(TabHostCourseActivity activity) {
        this.activity = activity;
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages other than 0, 1 and 2 match no case, so the gesture triggers no load.
        switch (activity.pager.getCurrentItem()) {
            case 0:
                activity.loadLessons(0);
                break;
            case 1:
                activity.loadLessons(2);
                break;
            case 2:
                activity.loadLessons(4);
                break;
        }
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same page mapping as pull-down, each mode shifted up by one.
        switch (activity.pager.getCurrentItem()) {
            case 0:
                activity.loadLessons(1);
                break;
            case 1:
                activity.loadLessons(3);
                break;
            case 2:
                activity.loadLessons(5);
                break;
        }
    }
}
