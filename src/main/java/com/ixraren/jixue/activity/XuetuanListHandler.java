package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class XuetuanListHandler extends Handler {
    final XuetuanListActivity activity;

    XuetuanListHandler(XuetuanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled, and onRefreshComplete() is skipped while listView is still null.
        switch (msg.what) {
        case 1:
            if (activity.listView != null) {
                activity.listView.onRefreshComplete();
            }
            break;
        }
    }
}
