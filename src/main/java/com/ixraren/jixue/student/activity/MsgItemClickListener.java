/*
 * Opens the question behind a tapped chat row and then removes that row's entry by the sender's
 * id.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.model.ChatItem;

class MsgItemClickListener implements AdapterView.OnItemClickListener {

    final TabHostMsgActivity activity;

    MsgItemClickListener(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatItem item = (ChatItem) (parent.getAdapter().getItem(position));
        // Both ids are turned into strings by concatenation before being passed on.
        activity.requestQuestion(item.questionId + "");
        activity.onItemRemoved("" + item.fromId);
    }
}
