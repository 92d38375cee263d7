package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A user's public brief (getpubinfo), filled by ResponseParser.parseUserBrief.
 */
public class UserInfo2 implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public int userId;
	public int province;
	public int city;
	public int grade;
	public int level;
	public String name;
	public String signText;
	public String school;
	public String photo;
}
