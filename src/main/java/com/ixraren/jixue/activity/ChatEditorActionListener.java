/*
 * Editor-action callback for ChatActivity2's input that returns false for every actionId, so the
 * default behaviour always applies.
 */
package com.ixraren.jixue.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class ChatEditorActionListener implements TextView.OnEditorActionListener {
    final ChatActivity2 chat;

    ChatEditorActionListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
