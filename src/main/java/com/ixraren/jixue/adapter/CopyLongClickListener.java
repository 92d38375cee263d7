/*
 * On a long press of a text bubble, shows a copy popup wired to the adapter and stores the message
 * text in adapter.copyText for the adapter's onClick to copy.
 */
package com.ixraren.jixue.adapter;

import android.view.View;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.util.DialogHelper;

class CopyLongClickListener implements View.OnLongClickListener {
    ChatMessage message;
    final ChatAdapter adapter;
    CopyLongClickListener(ChatAdapter adapter, ChatMessage message) {
        super();
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // 长按弹出复制菜单
        adapter.popupWindow = DialogHelper.showTipPopup(
                adapter.context, v, AppResources.StringIds.popup_copy_text, adapter);
        // Only one copyText is kept, so the most recent long press decides what gets copied.
        adapter.copyText = message.text;
        return true;
    }
}
