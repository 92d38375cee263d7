package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.f;

class XuetuanListLoadMoreListener implements f.f_2<ListView> {
    final XuetuanListActivity activity;

    XuetuanListLoadMoreListener(XuetuanListActivity activity) {
        this.activity = activity;
    }

    /**
     * Pull-down does nothing here, and only load-more requests another page.
     */
    @Override
    public void a(f<ListView> rv) {
    }

    @Override
    public void b(f<ListView> rv) {
        activity.requestPage(true);
    }
}
