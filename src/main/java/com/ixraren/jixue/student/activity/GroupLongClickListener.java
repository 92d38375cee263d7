/*
 * Handles a long press on a message row by showing a delete popup for group entries and
 * remembering which contact to delete.
 */
package com.ixraren.jixue.student.activity;

import android.view.View;

import com.ixraren.jixue.adapter.MessageAdapter;
import com.ixraren.jixue.model.MessageItem;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class GroupLongClickListener implements View.OnLongClickListener {

    final TabHostMsgActivity activity;

    GroupLongClickListener(TabHostMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        MessageItem item = ((MessageAdapter.MessageViewHolder) v.getTag()).message;
        // Only items with listType 1 get the popup; other rows do nothing but still consume the
        // press.
        if (item.listType == 1) {
            MobclickAgent.onEventValue(activity, "group_delete", new HashMap<String, String>(), 0);
            activity.popup = DialogHelper.showTipPopup(activity, v, R.string.pop_action_del, activity.clickListener);
            // selectedPid and selectedCid are read later by PopupDeleteClickListener when the
            // delete action is tapped.
            activity.selectedPid = item.pid;
            activity.selectedCid = item.cid;
            v.requestFocus();
        }
        // Returning true marks the long press as handled, so no ordinary click fires after it.
        return true;
    }
}
