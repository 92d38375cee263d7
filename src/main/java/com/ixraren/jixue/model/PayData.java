package com.ixraren.jixue.model;

import com.ixraren.jixue.json.Models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "pay" component: [{name, amount, midou?, tips?}]. Each entry becomes a Models.Item with the
 * midou in width, the amount (yuan) in height and the tips in label; the first one starts selected.
 */
public class PayData {
	public ArrayList<Models.Item> items = new ArrayList<Models.Item>();

	public static PayData parse(String data) throws JSONException {
		PayData pay = new PayData();
		JSONArray array = new JSONArray(data);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			int amount = item.getInt("amount");
			pay.items.add(new Models.Item(item.getString("name"), item.optInt("midou", amount),
					amount, item.optString("tips", ""), i == 0));
		}
		return pay;
	}
}
