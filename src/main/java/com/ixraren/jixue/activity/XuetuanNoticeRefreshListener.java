package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;
import com.ixraren.jixue.R;
import com.ixraren.jixue.util.ToastUtils;

class XuetuanNoticeRefreshListener implements f.f_2<ListView> {
    final XuetuanNoticeListActivity activity;

    XuetuanNoticeRefreshListener(XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(f<ListView> rv) {
        // Pull-down loads with 1.
        activity.loadPage(1);
    }

    @Override
    public void b(f<ListView> rv) {
        // Load-more uses 2 only while hasMore holds. Otherwise f() runs on the list and a
        // completion toast is shown.
        if (activity.hasMore) {
            activity.loadPage(2);
        } else {
            activity.listView.f();
            ToastUtils.showToast(R.string.toast_data_load_complete);
        }
    }
}
