package com.ixraren.jixue.model2;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.model.QuestionDetail.ReplyInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class MessageListRecord extends ChatRecord implements Serializable {
	public int msgType;
	public String content;
	public String extra;
	public String mediaUrl;
	public double duration;
	public String payloadJson;
	private ArrayList<ReplyInfo> messages;

	public MessageListRecord(String uid, String sessionId, int peerType) {
		super(uid, sessionId, peerType);
	}
	public void setMessages(ArrayList<ReplyInfo> messages){
		this.messages = messages;
	}
	/**
	 * Parses payloadJson on first call and caches the list. A JSONException leaves an empty list,
	 * which is cached too, so parsing is not retried until setMessages replaces it.
	 */
	public ArrayList<ReplyInfo> getMessages(){
		if (messages==null) {
			try {
				messages = ResponseParser.parseSubjectList(payloadJson);
			} catch (JSONException e) {
				messages = new ArrayList<ReplyInfo>();
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
		return messages;
	}

	/**
	 * The compared string fields must be non-null on this record, and payloadJson on both.
	 * duration, conversationKey and peerType are not compared.
	 */
	public boolean isSameAs(MessageListRecord other) {
		return peerId.equals(other.peerId) && nickname.equals(other.nickname)
				&& msgType == other.msgType&&content.equals(other.content)
				&&avatarUrl.equals(other.avatarUrl)&& extra.equals(other.extra)
				&&mediaUrl.equals(other.mediaUrl)&&payloadJson.toString().equals(other.payloadJson.toString())
				&&remark.equals(other.remark);
	}

}
