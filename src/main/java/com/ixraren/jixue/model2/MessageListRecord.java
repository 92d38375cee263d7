package com.ixraren.jixue.model2;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.json.ResponseParser;
import com.ixraren.jixue.model.QuestionDetail.ReplyInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class MessageListRecord extends ChatRecord implements Serializable {
	public int goodReview;
	public String brief;
	public String profession;
	public String education;
	public double onlinePrice;
	public String subjectsJson;
	private ArrayList<ReplyInfo> subjects;

	public MessageListRecord(String name, String conversationKey, int pid) {
		super(name, conversationKey, pid);
	}
	public void setSubjects(ArrayList<ReplyInfo> subjects){
		this.subjects = subjects;
	}
	/**
	 * Parses subjectsJson on first call and caches the list. A JSONException leaves an empty list,
	 * which is cached too, so parsing is not retried until setSubjects replaces it.
	 */
	public ArrayList<ReplyInfo> getSubjects(){
		if (subjects==null) {
			try {
				subjects = ResponseParser.parseSubjectList(subjectsJson);
			} catch (JSONException e) {
				subjects = new ArrayList<ReplyInfo>();
				if (TupoApplication.debug) {
					e.printStackTrace();
				}
			}
		}
		return subjects;
	}

	/**
	 * The compared string fields must be non-null on this record, and subjectsJson on both.
	 * onlinePrice, conversationKey and pid are not compared.
	 */
	public boolean isSameAs(MessageListRecord other) {
		return name.equals(other.name) && photo.equals(other.photo)
				&& goodReview == other.goodReview&&brief.equals(other.brief)
				&&school.equals(other.school)&& profession.equals(other.profession)
				&&education.equals(other.education)&&subjectsJson.toString().equals(other.subjectsJson.toString())
				&&sortName.equals(other.sortName);
	}

}
