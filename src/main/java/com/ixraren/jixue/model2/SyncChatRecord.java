package com.ixraren.jixue.model2;

import java.io.Serializable;

public class SyncChatRecord extends ChatRecord implements Serializable{

	public SyncChatRecord(String peerId, String conversationKey, int peerType) {
		super(peerId, conversationKey, peerType);
	}

	public int flag;
	public long lastTimestamp;
	public int blobStatus;
	public int readStatus;
	public String audioPath;
	/**
	 * flag and lastTimestamp are ignored. peerId, nickname, remark and audioPath must be non-null
	 * on this record.
	 */
	public boolean isSameAs(SyncChatRecord other) {
		return peerId.equals(other.peerId) && nickname.equals(other.nickname)
				&&remark.equals(other.remark)&&blobStatus==other.blobStatus
				&&readStatus==other.readStatus&&audioPath.equals(other.audioPath);
	}

}
