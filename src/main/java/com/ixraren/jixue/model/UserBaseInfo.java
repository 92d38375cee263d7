package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes what earlier serialized copies map onto.
 */
public class UserBaseInfo implements Serializable {
	private static final long SERIAL_VERSION = 1000l;//version id
	
	public String avatarUrl;
	public String name;
	public String school;
	public int level;
}
