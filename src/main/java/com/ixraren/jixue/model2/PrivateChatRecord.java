package com.ixraren.jixue.model2;

import java.io.Serializable;

public class PrivateChatRecord extends ChatRecord implements Serializable{
	public PrivateChatRecord(String peerId,String conversationKey,int peerType) {
		super(peerId, conversationKey,peerType);
	}
	public int chatType;
	/**
	 * peerId, nickname, avatarUrl and remark must be non-null on this record. conversationKey and
	 * peerType are not compared.
	 */
	public boolean isSameAs(PrivateChatRecord other) {
		return peerId.equals(other.peerId) && nickname.equals(other.nickname)
				&& avatarUrl.equals(other.avatarUrl)&&chatType==other.chatType&&remark.equals(other.remark);
	}
}
