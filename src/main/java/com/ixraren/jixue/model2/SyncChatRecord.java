package com.ixraren.jixue.model2;

import java.io.Serializable;

public class SyncChatRecord extends ChatRecord implements Serializable{

	public SyncChatRecord(String name, String conversationKey, int pid) {
		super(name, conversationKey, pid);
	}

	public int flag;
	public long createdAt;
	public int memberCount;
	public int maxMemberCount;
	public String description;
	/**
	 * flag and createdAt are ignored. name, photo, sortName and description must be non-null
	 * on this record.
	 */
	public boolean isSameAs(SyncChatRecord other) {
		return name.equals(other.name) && photo.equals(other.photo)
				&&sortName.equals(other.sortName)&&memberCount==other.memberCount
				&&maxMemberCount==other.maxMemberCount&&description.equals(other.description);
	}

}
