package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "hot_words" component: [{id, name}], kept as (name, id) pairs.
 */
public class HotWordsData {
	public ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();

	public static HotWordsData parse(String data) throws JSONException {
		HotWordsData result = new HotWordsData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			result.items.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
		}
		return result;
	}
}
