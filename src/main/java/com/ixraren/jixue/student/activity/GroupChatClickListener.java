/*
 * Opens the chat for a tapped group row in TabHostMsgActivity, logging a "group_chat" analytics
 * event first.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;

import com.ixraren.jixue.adapter.MessageAdapter;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.util.IntentFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class GroupChatClickListener implements View.OnClickListener {

    final TabHostMsgActivity activity;

    GroupChatClickListener(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEventValue(activity, "group_chat", new HashMap<String, String>(), 0);
        // The row's tag must be a MessageViewHolder, or the cast throws; its message is what the
        // chat intent is built from.
        MessageItem item = ((MessageAdapter.MessageViewHolder) v.getTag()).message;
        activity.startActivity(IntentFactory.getChatIntent(activity.context, item));
    }
}
