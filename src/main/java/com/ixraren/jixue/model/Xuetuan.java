package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * A study group (学团), filled by ResponseParser.parseXuetuan.
 */
public class Xuetuan implements Serializable {
	private static final long SERIAL_VERSION = 1l;// version id

	public String channelId;
	public String channelName;
	public int channelNo;
	public String description;
	public int maxNumOfUsers;
	public int numOfUsers;
	public String photoUrl;
	/** 我是否已经加入 */
	public boolean joined;
}
