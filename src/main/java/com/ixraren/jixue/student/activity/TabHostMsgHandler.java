/*
 * Runs TabHostMsgActivity updates on the handler's thread: message 0 redraws messages, 1 redraws
 * questions, 2 shows the logout view and 3 shows the pager.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

class TabHostMsgHandler extends Handler {

    final TabHostMsgActivity activity;

    TabHostMsgHandler(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 0 to 3 are ignored.
        switch (msg.what) {
            case 0:
                activity.pagerAdapter.refreshMessages();
                break;
            case 1:
                activity.pagerAdapter.refreshQuestions();
                break;
            case 2:
                activity.showLogoutView();
                break;
            case 3:
                activity.showPager();
                break;
        }
    }
}
