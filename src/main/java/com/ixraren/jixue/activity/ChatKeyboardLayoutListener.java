package com.ixraren.jixue.activity;

import android.view.ViewTreeObserver;

class ChatKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatActivity2 chat;

    ChatKeyboardLayoutListener(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onGlobalLayout() {
        // a large height difference means the soft keyboard is shown
        if (chat.baseView.getRootView().getHeight() - chat.baseView.getHeight() > 100) {
            chat.uiHandler.sendEmptyMessage(1);
        }
    }
}
