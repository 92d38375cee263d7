package com.ixraren.jixue.model;

import android.util.Pair;

import org.json.JSONException;

/**
 * The "grade" component.
 */
public class GradeData extends NamedIdList {

	public static GradeData parseData(String data) throws JSONException {
		return fill(new GradeData(), data);
	}

	/**
	 * Null when no grade has this id.
	 */
	public String getGradeName(String id) {
		for (Pair<String, String> item : items) {
			if (item.second.equals(id))
				return item.first;
		}
		return null;
	}
}
