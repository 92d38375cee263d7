/*
 * Runs ChatActivity2's UI updates, chosen by msg.what. Code 0 completes the pull refresh, 1 and 2
 * scroll, and 3 to 6 redraw the chat adapter for appended or prepended messages. Code 7 reports a
 * database failure and finishes, 8 and 9 show toasts, and 10 inserts an '@' mention at the caret.
 * Each adapter redraw sets update type 1 for appended or 2 for prepended messages before
 * notifyDataSetChanged().
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.ToastUtils;

/**
 * 聊天主消息处理流程
 *
 */
class ChatMessageHandler extends Handler {
    final ChatActivity2 chat;

    ChatMessageHandler(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
		case 0:
			if (chat.pullRefreshList != null) {
				chat.pullRefreshList.onRefreshComplete();
			}
			break;
    	case 1:
    		chat.scrollToBottom();
    		break;
    	case 2:
    		chat.listView.setSelection(msg.arg1);
    		break;
        case 3:
        	chat.chatAdapter.setUpdateType(1);
        	chat.chatAdapter.notifyDataSetChanged();
        	chat.listView.setSelectionFromTop(chat.chatAdapter.getCount()-1, 0);
        	break;
        case 4:
        case 6: {// append at bottom of list
        	chat.chatAdapter.setUpdateType(1);
        	int last_visible = chat.listView.getLastVisiblePosition();
        	chat.chatAdapter.notifyDataSetChanged();
        	// The list follows new messages only when the user is near the bottom. With 40 items
        	// and the last visible at 30, 10 < 15 scrolls to the end. With the last visible at 20,
        	// the list stays put and a toast is shown.
        	if (chat.chatAdapter.getCount() - last_visible < 15) {
        		chat.listView.setSelectionFromTop(chat.chatAdapter.getCount()-1, 0);
        	} else {
				ToastUtils.showToastText("有新消息到达～");
        	}
        } break;
        case 5: {// prepend at the top of list
            int last_top = chat.chatAdapter.getCount();
            chat.chatAdapter.setUpdateType(2);
			chat.chatAdapter.notifyDataSetChanged();
			int current_top = chat.chatAdapter.getCount();
			// This keeps the old first message in view after history is prepended: growing from 20
			// to 35 items selects position 15.
			int sel = (current_top > last_top) ? (current_top - last_top) : 0;
			chat.listView.setSelection(sel);
        } break;
        case 7: {// db opened error
			ToastUtils.showToastText("数据库打开失败");
            chat.releaseAndFinish();
        } break;
        case 8:
        	ToastUtils.showToast(msg.arg1);
        	break;
        case 9:
			ToastUtils.showToastText(msg.getData().getString("toast"));
        	break;
		case 10: {
			String text = chat.inputEdit.getText().toString();
			String blank = chat.getResources().getString(AppResources.StringIds.blank);
			String t1 = text.substring(0, chat.inputEdit.getSelectionStart());
			String t2 = text.substring(chat.inputEdit.getSelectionStart(), text.length());
			// Splices '@', msg.obj and the blank string in at the caret, then places the caret
			// just after the inserted part.
			chat.inputEdit.setText(t1 + "@" + msg.obj + blank + t2);
			chat.inputEdit.setSelection((t1 + "@" + msg.obj + blank).length());
			break;
		}
		default:
        	break;
        }
    }
}
