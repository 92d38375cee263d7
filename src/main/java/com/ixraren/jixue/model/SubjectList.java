package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "subject" component: [{id, code, name}]. entries holds (name, id) pairs, the keys of
 * AppConstants.SUBJECT_INFO_BY_ID; pairs holds (name, code) pairs, the keys of SUBJECT_INFO_BY_CODE.
 */
public class SubjectList {
	public ArrayList<Pair<String, String>> entries = new ArrayList<Pair<String, String>>();
	public ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

	public static SubjectList parse(String data) throws JSONException {
		SubjectList subjects = new SubjectList();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			subjects.entries.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
			subjects.pairs.add(new Pair<String, String>(item.getString("name"), item.getString("code")));
		}
		return subjects;
	}
}
