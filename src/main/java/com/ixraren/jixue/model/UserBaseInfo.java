/*
 * Serializable base record with a title, update time, summary and document id, which
 * ExtendedUserInfo extends.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
	private static final long SERIAL_VERSION = 1000l;//version id
	
	public String title;
	public String updateTime;
	public String summary;
	public int docId;
}
