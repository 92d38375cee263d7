/*
 * On a long press of an avatar, posts a message with what 10 and the sender name to the adapter's
 * handler, which only ChatAdapter's seven-argument constructor sets.
 */
package com.ixraren.jixue.adapter;

import android.os.Message;
import android.view.View;

class MentionLongClickListener implements View.OnLongClickListener {
    String text;
    final ChatAdapter adapter;
    public MentionLongClickListener(ChatAdapter adapter, String text) {
        super();
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        Message msg = adapter.handler.obtainMessage();
        msg.what = 10;
        msg.obj = text;
        adapter.handler.sendMessage(msg);
        return true;
    }
}
