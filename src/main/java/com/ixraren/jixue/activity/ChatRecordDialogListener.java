/*
 * Handles a pick from remindDialog: dismisses the dialog if present, then posts message 1 to
 * ChatActivity2's sendHandler with the picked data stored under the Bundle key "type".
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixraren.jixue.util.DialogHelper;

class ChatRecordDialogListener implements DialogHelper.ItemPickListener {
    final ChatActivity2 chat;

    ChatRecordDialogListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(String tag, String data) {
        if (chat.remindDialog != null) {
            chat.remindDialog.dismiss();
        }
        
        Message rmsg = chat.sendHandler.obtainMessage(1);
        Bundle b = new Bundle();
        b.putString("type", data);
        rmsg.setData(b);
        chat.sendHandler.sendMessage(rmsg);
    }
}
