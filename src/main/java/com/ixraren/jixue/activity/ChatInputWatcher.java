/*
 * Watches ChatActivity2's text input. In chat types 4 and 5, onTextChanged first saves the text in
 * pendingText. It then opens XuetuanMemberListActivity for a result with request code 31 when the
 * character just before the caret is a newly typed '@'. afterTextChanged shows sendButton for
 * non-empty input and sendExtraButton for empty input.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatInputWatcher implements TextWatcher {
    final ChatActivity2 chat;

    ChatInputWatcher(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int cursor = chat.inputEdit.getSelectionStart()-1;
        
		switch (chat.chatType) {
		case 4:
		case 5:
			// a newly typed '@' opens the member list to pick a name
			if (s.length() > cursor && cursor >= 0 && '@' == s.charAt(cursor)
					&& chat.lastKnownState <= cursor) {
				chat.pendingText = s;
				
				Intent intent = new Intent(chat, XuetuanMemberListActivity.class);
				intent.putExtra("channel_id", chat.contact.conversationKey);
				intent.putExtra("channel_name", chat.contact.name);
				intent.putExtra("get_xuetuan_member", 31);
				chat.startActivityForResult(intent, 31);
			}
			
			// This is stored on every change so the next call can tell typing from deleting.
			// Backspacing from "ab@c" (stored cursor 3) to "ab@" (cursor 2) fails the
			// lastKnownState <= cursor test, so nothing opens.
			chat.lastKnownState = cursor;
			break;
		default:
			break;
		}
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            chat.sendButton.setVisibility(View.GONE);
            chat.sendExtraButton.setVisibility(View.VISIBLE);
        } else {
            chat.sendButton.setVisibility(View.VISIBLE);
            chat.sendExtraButton.setVisibility(View.GONE);
        }
    }
}
