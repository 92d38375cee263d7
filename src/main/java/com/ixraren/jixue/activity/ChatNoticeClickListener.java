/*
 * Dismisses ChatActivity2's popup and opens XuetuanNoticeListActivity, passing the contact's
 * conversationKey as channel_id and its name as channel_name.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

class ChatNoticeClickListener implements View.OnClickListener {
    final ChatActivity2 chat;

    ChatNoticeClickListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View arg0) {
        chat.dismissPopup();
        
		Intent intent = new Intent(chat, XuetuanNoticeListActivity.class);
		intent.putExtra("channel_id", chat.contact.conversationKey);
		intent.putExtra("channel_name", chat.contact.name);
		chat.startActivity(intent);
    }
}
