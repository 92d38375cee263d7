package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "teach_type" and "teacher_type" components: [{id, name}], kept as (name, id) pairs.
 */
public class TeachTypeData {
	public ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();

	public static TeachTypeData parse(String data) throws JSONException {
		TeachTypeData result = new TeachTypeData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			result.items.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
		}
		return result;
	}
}
