/*
 * Flips ChatActivity2's searchMode. Turning it on filters the adapter to currentUserId with update
 * type 0, and turning it off clears the filter with -1. Both paths then send message 1 to
 * uiHandler and dismiss the popup.
 */
package com.ixraren.jixue.activity;

import android.view.View;

class ChatToggleClickListener implements View.OnClickListener {
    final ChatActivity2 chat;

    ChatToggleClickListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View arg0) {
        chat.searchMode = !chat.searchMode;
        
        if (chat.searchMode) {
        	chat.chatAdapter.setFilterId(chat.currentUserId);
			chat.chatAdapter.setUpdateType(0);
        	chat.chatAdapter.notifyDataSetChanged();
        } else {
        	chat.chatAdapter.setFilterId(-1);
        	chat.chatAdapter.notifyDataSetChanged();
        }
        
        chat.uiHandler.sendEmptyMessage(1);
        chat.dismissPopup();
    }
}
