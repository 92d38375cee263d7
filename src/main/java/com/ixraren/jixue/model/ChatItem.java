/*
 * Plain serializable holder of one question push message: sender and user ids, question id, title,
 * text and status, lesson and hongbao ids, money, a URL and a timestamp.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A question push message, filled by ResponseParser.fillPushMessage.
 */
public class ChatItem implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public int fromId;
	public int hongbaoId;
	public int lessonId;
	public int money;
	public String msgId;
	public int questionStatus;
	public String questionText;
	public String questionTitle;
	public int questionId;
	public String text;
	public long timestamp;
	public int type;
	public String url;
	public int userId;
}
