package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "grade" component: [{id, name}], kept as (name, id) pairs.
 */
public class GradeData {
	public ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();

	public static GradeData parseData(String data) throws JSONException {
		GradeData grade = new GradeData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			grade.items.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
		}
		return grade;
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
