package com.ixraren.jixue.model2;

import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;

import java.io.Serializable;

public class ChatRecord implements Serializable {
	public String peerId;
	public int peerType;
	public String nickname;
	public String avatarUrl;
	public String conversationKey;
	public String remark;
	/**
	 * When conversationKey is null or empty a key is built here, so both ends of a conversation
	 * derive the same one; otherwise the given key is used unchanged.
	 */
	public ChatRecord(String peerId, String conversationKey, int peerType) {
		this.peerId=peerId;
		this.peerType=peerType;
		if (conversationKey==null||TextUtils.isEmpty(conversationKey)) {
			//会话id生成规则 因为是双向通信 所以那边和这边的id要一致
			int selfId=TupoApplication.user.userId;
			StringBuilder builder = new StringBuilder();
			builder.append("P:");
			// The smaller number goes first, so selfId 7 with peerType 3 and selfId 3 with
			// peerType 7 both give "P:3:7".
			if (selfId > peerType) {
				builder.append(peerType).append(":").append(selfId);
			} else {
				builder.append(selfId).append(":").append(peerType);
			}
			this.conversationKey = builder.toString();
		}
		else {
			this.conversationKey = conversationKey;
		}
	}
}
