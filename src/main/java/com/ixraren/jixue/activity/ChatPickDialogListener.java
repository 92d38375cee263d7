/*
 * Handles a pick from problemDialog: dismisses the dialog if present, then sends content as a text
 * message typed by the tag minus its first three characters.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.util.DialogHelper;

class ChatPickDialogListener implements DialogHelper.ItemPickListener {
    final ChatActivity2 chat;

    ChatPickDialogListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(String tag, String content) {
        if (chat.problemDialog != null) {
            chat.problemDialog.dismiss();
        }
        
        String type = tag.substring(3);
        chat.sendTextMessage(content, type);
    }
}
