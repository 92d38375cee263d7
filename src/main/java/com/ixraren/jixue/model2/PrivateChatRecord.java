package com.ixraren.jixue.model2;

import java.io.Serializable;

public class PrivateChatRecord extends ChatRecord implements Serializable{
	public PrivateChatRecord(String name,String conversationKey,int pid) {
		super(name, conversationKey,pid);
	}
	public int sex;
	/**
	 * name, photo, school and sortName must be non-null on this record. conversationKey and
	 * pid are not compared.
	 */
	public boolean isSameAs(PrivateChatRecord other) {
		return name.equals(other.name) && photo.equals(other.photo)
				&& school.equals(other.school)&&sex==other.sex&&sortName.equals(other.sortName);
	}
}
