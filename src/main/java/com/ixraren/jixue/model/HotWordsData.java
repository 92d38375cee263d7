/*
 * Parses the hot_words component into the (name, id) pairs of NamedIdList.
 */
package com.ixraren.jixue.model;

import org.json.JSONException;

/**
 * The "hot_words" component.
 */
public class HotWordsData extends NamedIdList {

	public static HotWordsData parse(String data) throws JSONException {
		return fill(new HotWordsData(), data);
	}
}
