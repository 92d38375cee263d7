package com.ixraren.jixue.model;

/**
 * Adds the article text and rich text to the base article, and is Serializable through UserBaseInfo.
 */
public class ExtendedUserInfo extends UserBaseInfo {
	private static final long SERIAL_VERSION = 1000l;//version id
	
	public String text;
	public String richText;
}
