package com.ixraren.jixue.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "city" component: [{id, name, cities:[{id, name}]}]. Provinces are (name, id) pairs, and
 * districts maps a province id to its cities as (name, id) pairs.
 */
public class CityData {
	public ArrayList<Pair<String, String>> provinces = new ArrayList<Pair<String, String>>();
	public HashMap<String, ArrayList<Pair<String, String>>> districts = new HashMap<String, ArrayList<Pair<String, String>>>();

	public static CityData parseData(String data) throws JSONException {
		CityData city = new CityData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject province = array.getJSONObject(i);
			String id = province.getString("id");
			city.provinces.add(new Pair<String, String>(province.getString("name"), id));
			ArrayList<Pair<String, String>> cities = new ArrayList<Pair<String, String>>();
			JSONArray jCities = province.getJSONArray("cities");
			for (int j = 0; j < jCities.length(); j++) {
				JSONObject item = jCities.getJSONObject(j);
				cities.add(new Pair<String, String>(item.getString("name"), item.getString("id")));
			}
			city.districts.put(id, cities);
		}
		return city;
	}

	/**
	 * Null when no province has this id.
	 */
	public String getProvinceName(String provinceId) {
		return nameOf(provinces, provinceId);
	}

	/**
	 * Null when the province or the city is unknown.
	 */
	public String getCityName(String provinceId, String cityId) {
		ArrayList<Pair<String, String>> cities = districts.get(provinceId);
		return cities == null ? null : nameOf(cities, cityId);
	}

	private static String nameOf(ArrayList<Pair<String, String>> list, String id) {
		for (Pair<String, String> item : list) {
			if (item.second.equals(id))
				return item.first;
		}
		return null;
	}
}
