/*
 * Handles taps in ChatActivity2's emotion grid, choosing the action by the adapter's view type.
 * Type 0 maps the position to an emotion index and inserts that entry of
 * EmotionHelper.emotionNames at the input's caret. Type 1 calls deleteLastChar(), and any other
 * type does nothing.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixraren.jixue.adapter.EmotionGridAdapter;
import com.ixraren.jixue.util.EmotionHelper;

class ChatFaceItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity2 chat;

    ChatFaceItemClickListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionGridAdapter adapter = (EmotionGridAdapter)parent.getAdapter();
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 0: {
                int index = adapter.getEmotionIndex(position);
                String s = EmotionHelper.emotionNames[index];
                chat.inputEdit.getEditableText().insert(chat.inputEdit.getSelectionStart(), s);
            } break;
            case 1: {
                chat.deleteLastChar();
            } break;
            default: break;
        }
    }
}
