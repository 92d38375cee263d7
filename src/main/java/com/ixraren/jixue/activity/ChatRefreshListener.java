/*
 * Turns a pull on the chat list into empty message 3 on ChatActivity2's loadHandler. Nothing is
 * sent while loadHandler is still null.
 */
package com.ixraren.jixue.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

// pull to load history
class ChatRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ChatActivity2 chat;

    ChatRefreshListener(ChatActivity2 chat) {
        this.chat = chat;
    }
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (chat.loadHandler != null) {
            chat.loadHandler.sendEmptyMessage(3);
        }
    }
}
