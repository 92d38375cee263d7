package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * Width and height are fixed at construction. Every other field starts at its Java default until
 * it is assigned.
 */
public class MessageItem implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public String title;
	public String content;
	public String sender;
	public long timestamp;
	public int type;
	public int status;
	public int id;
	public String extra;
	public int width, height;

	public MessageItem(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	/**
	 * Type 1 returns extra rather than content. Any type other than 1 to 4 yields an empty string.
	 */
	public String getTypeLabel() {
		String catalog = "";
		switch (type) {
		case 1:// 文本
			catalog = extra;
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
	 * Content and sender must be non-null here. Id, title, extra, width and height are not
	 * compared.
	 */
	public boolean isSameAs(MessageItem nextMessage) {
		return content.equals(nextMessage.content)
				&& sender.equals(nextMessage.sender)
				&& timestamp == nextMessage.timestamp && type == nextMessage.type && status ==nextMessage.status;
	}
}
