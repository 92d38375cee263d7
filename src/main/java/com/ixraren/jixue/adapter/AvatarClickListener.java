/*
 * Opens a sender's profile when their avatar is tapped, choosing the screen by the sender's user
 * type that ChatAdapter.bindAvatarClick passes in.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ChatActivity2;
import com.ixraren.jixue.activity.StudentDetailActivity;

class AvatarClickListener implements View.OnClickListener {
    int type;
    int userId;
    final ChatAdapter adapter;
    String nickName;
    AvatarClickListener(ChatAdapter adapter, int type, int userId, String nickName) {
        super();
        this.adapter = adapter;
        this.type = type;
        this.userId = userId;
        this.nickName = nickName;
    }

    @Override
    public void onClick(View v) {
        // Type 1 opens StudentDetailActivity with the id and nickname as extras. Type 2 asks the
        // hosting ChatActivity2 to open a teacher page, so the adapter's context must be that
        // activity. Any other type ignores the tap.
        switch (type) {
            case 1:
                Intent intent = new Intent(adapter.context, StudentDetailActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("nick_name", nickName);
                adapter.context.startActivity(intent);
                break;
            case 2:
                // 老师
                ((ChatActivity2) adapter.context).openTeacherDetail(userId);
                break;
            default:
                break;
        }
    }
}
