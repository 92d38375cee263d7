package com.ixraren.jixue.model2;

import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.Serializable;

public class ChatRecord implements Serializable {
	public String name;
	public int pid;
	public String photo;
	public String school;
	public String conversationKey;
	public String sortName;
	/**
	 * When conversationKey is null or empty a key is built here, so both ends of a conversation
	 * derive the same one; otherwise the given key is used unchanged.
	 */
	public ChatRecord(String name, String conversationKey, int pid) {
		this.name=name;
		this.pid=pid;
		if (TextUtils.isEmpty(conversationKey)) {
			//会话id生成规则 因为是双向通信 所以那边和这边的id要一致
			int selfId=TupoApplication.user.userId;
			StringBuilder builder = new StringBuilder();
			builder.append("P:");
			// The smaller number goes first, so selfId 7 with pid 3 and selfId 3 with
			// pid 7 both give "P:3:7".
			if (selfId > pid) {
				builder.append(pid).append(":").append(selfId);
			} else {
				builder.append(selfId).append(":").append(pid);
			}
			this.conversationKey = builder.toString();
		}
		else {
			this.conversationKey = conversationKey;
		}
	}
}
