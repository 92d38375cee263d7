package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A row of the conversation list; the fields follow the columns of the conversation table.
 * listType and chatType are fixed at construction. Every other field starts at its Java default
 * until it is assigned.
 */
public class MessageItem implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public String cid;
	public String name;
	public String photo;
	public long lastChatTime;
	public int lastChatType;
	public int unread;
	public int pid;
	public String lastChatText;
	public int listType, chatType;

	public MessageItem(int listType, int chatType) {
		super();
		this.listType = listType;
		this.chatType = chatType;
	}

	/**
	 * Type 1 returns the last chat text. Any type other than 1 to 4 yields an empty string.
	 */
	public String getTypeLabel() {
		String catalog = "";
		switch (lastChatType) {
		case 1:// 文本
			catalog = lastChatText;
			break;
		case 2:// 图片
			catalog = "[图片]";
			break;
		case 3:// 语音
			catalog = "[语音]";
			break;
		case 4:// 地图
			catalog = "[地图]";
			break;
		}
		return catalog;
	}

	/**
	 * Name and photo must be non-null here. Pid, cid, lastChatText, listType and chatType are not
	 * compared.
	 */
	public boolean isSameAs(MessageItem nextMessage) {
		return name.equals(nextMessage.name)
				&& photo.equals(nextMessage.photo)
				&& lastChatTime == nextMessage.lastChatTime && lastChatType == nextMessage.lastChatType && unread ==nextMessage.unread;
	}
}
