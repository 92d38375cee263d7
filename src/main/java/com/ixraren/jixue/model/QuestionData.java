package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "question" component: [{id, name, tags:[{id, name}]}]. items holds the subjects as (name, id)
 * pairs, the id being a key of AppConstants.SUBJECT_INFO_BY_CODE; tagMap maps a subject name to
 * its tags as (name, id) pairs.
 */
public class QuestionData {
	public ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();
	public HashMap<String, ArrayList<Pair<String, String>>> tagMap = new HashMap<String, ArrayList<Pair<String, String>>>();

	public static QuestionData parse(String data) throws JSONException {
		QuestionData question = new QuestionData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			String name = item.getString("name");
			question.items.add(new Pair<String, String>(name, item.getString("id")));
			ArrayList<Pair<String, String>> tags = new ArrayList<Pair<String, String>>();
			JSONArray jTags = item.getJSONArray("tags");
			for (int j = 0; j < jTags.length(); j++) {
				JSONObject tag = jTags.getJSONObject(j);
				tags.add(new Pair<String, String>(tag.getString("name"), tag.getString("id")));
			}
			question.tagMap.put(name, tags);
		}
		return question;
	}
}
