/*
 * Parses the teach_type component into the (name, id) pairs of NamedIdList.
 */
package com.ixraren.jixue.model;

import org.json.JSONException;

/**
 * The "teach_type" component.
 */
public class TeachTypeData extends NamedIdList {

	public static TeachTypeData parse(String data) throws JSONException {
		return fill(new TeachTypeData(), data);
	}
}
