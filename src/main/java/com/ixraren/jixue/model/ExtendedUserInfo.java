package com.ixraren.jixue.model;

/**
 * Adds signature and nickname to the base profile, and is Serializable through UserBaseInfo.
 */
public class ExtendedUserInfo extends UserBaseInfo {
	private static final long SERIAL_VERSION = 1000l;//version id
	
	public String signature;
	public String nickname;
}
