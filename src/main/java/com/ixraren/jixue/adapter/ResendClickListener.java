package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.activity.ChatActivity2;
import com.ixraren.jixue.model.ChatMessage;

/**
 * Resend handler for the status icon. Resends on any origin 1 message, without checking
 * sendState.
 */
class ResendClickListener implements View.OnClickListener {
    ChatMessage message;
    final ChatAdapter adapter;
    ResendClickListener(ChatAdapter adapter, ChatMessage message) {
        super();
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.origin == 1) {
            // 点击重发消息
            ChatActivity2 activity = (ChatActivity2) adapter.context;
            activity.saveAndAddRecord(message);
        }
    }
}
