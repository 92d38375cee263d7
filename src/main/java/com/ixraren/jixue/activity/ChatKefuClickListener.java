package com.ixraren.jixue.activity;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.model2.ChatRecord;

class ChatKefuClickListener implements View.OnClickListener {
    final ChatActivity2 chat;

    ChatKefuClickListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View arg0) {
        chat.dismissPopup();
        
            Intent intent = new Intent(chat, ChatKefuActivity.class);
            // The contact key is "P:1000:" followed by the user id. TupoApplication.user
            // must be set before this click, or it throws.
            intent.putExtra("chat_type", 2);
    		ChatRecord contact = new ChatRecord("突破管管", 
					"P:1000:" + TupoApplication.user.userId, 1000);
            intent.putExtra("contact", contact);
            chat.startActivity(intent);
    }
}
