package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * One chat record. The stored fields follow the columns of the per-conversation message table
 * (ChatDbSchema.getCreateMessageTableSql), in the same order.
 */
public class ChatMessage implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public String from;// send_from: "me", "others" or "system"
	public int uid;
	public long timestamp;
	public String senderName;
	public String photo;
	public String text;// msg_text
	public int senderId;// send_id
	public String blobId;
	public String blobName;
	public int type;// msg_type: 1 text, 2 image, 3 audio, 4 map
	public int viewType;// item_type
	public int audioLength;
	public int audioStatus;// audio_stutas: 1 once played
	public String blobUrl;
	public int origin;// source: 1 written here, 3 pulled from the server
	public long localTimestamp;
	public int sendState;// local_status: 1 pulled (or resending), 2 not sent, 3 sent
	public String uuid;// message_uuid
	public int senderUserType;
	public int notShowTimestamp;
	public int localGroupId;
	public int channelRole;
	public String extra;// extra_info

	public int direction;// 1 own message, 0 received; not stored
	public boolean isPlaying;// not stored

	public String getUrl() {
		return blobUrl;
	}
}
