/*
 * Base for components that are a flat array of {id, name}; each subclass's parse just passes a new
 * instance to fill.
 */
package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A component of the form [{id, name}], kept as (name, id) pairs.
 */
public class NamedIdList {
	public ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();

	/**
	 * Appends, so a list grows on a second call; a missing key throws JSONException.
	 */
	static <T extends NamedIdList> T fill(T list, String data) throws JSONException {
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.items.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
		}
		return list;
	}
}
