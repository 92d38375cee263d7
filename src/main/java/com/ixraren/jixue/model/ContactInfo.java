/*
 * Serializable record of one contact entry: index, creation text, summary, title and body text.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {

	
	private static final long SERIAL_VERSION = 1000l;// version id
	
	public int index;
	public String createdAtText;
	public String summary;
	public String title;
	public String text;
	
}
