package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A study group member, filled by XuetuanMemberListActivity.
 */
public class Member implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public String photoUrl;
	public String nickName;
	public int sex;
	public int level;
	public int grade;
	public String signText;
	public String description;
	public int role;// 4 团长, 6 学霸, 5 成员
	public int userType;
	public int userId;
}
