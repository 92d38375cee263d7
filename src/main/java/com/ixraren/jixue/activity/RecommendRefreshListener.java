package com.ixraren.jixue.activity;

import com.handmark.pulltorefresh.library.f;

class RecommendRefreshListener implements f.e {
    final TabHostRecommendActivity activity;

    RecommendRefreshListener(TabHostRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f rv) {
        activity.reloadRecommend();
        // what 1 is always posted 500 ms after reloadRecommend returns.
        activity.handler.sendEmptyMessageDelayed(1, 500L);
    }
}
