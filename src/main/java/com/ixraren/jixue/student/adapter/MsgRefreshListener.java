/*
 * Handles a pull on either pager list. If the adapter's context is a TabHostMsgActivity, it asks
 * that activity to refresh. It then queues a handler message that ends the pull animation on all
 * lists after 500 ms.
 */
package com.ixraren.jixue.student.adapter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixraren.jixue.student.activity.TabHostMsgActivity;

class MsgRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{

    final MsgPagerAdapter owner;
    
    MsgRefreshListener(MsgPagerAdapter owner){
        this.owner = owner;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	if (owner.context instanceof TabHostMsgActivity) {
            ((TabHostMsgActivity)owner.context).refresh();
    	}
        // Ends the pull-to-refresh animation after a short delay
        owner.handler.sendEmptyMessageDelayed(1, 500L);
    }
    
}
