/*
 * Parses the college component into the (name, id) pairs of NamedIdList.
 */
package com.ixraren.jixue.model;

import org.json.JSONException;

/**
 * The "college" component.
 */
public class CollegeData extends NamedIdList {

	public static CollegeData parse(String data) throws JSONException {
		return fill(new CollegeData(), data);
	}
}
