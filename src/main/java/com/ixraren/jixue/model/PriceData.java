/*
 * Parses the price component into the (name, id) pairs of NamedIdList.
 */
package com.ixraren.jixue.model;

import org.json.JSONException;

/**
 * The "price" component.
 */
public class PriceData extends NamedIdList {

	public static PriceData parse(String data) throws JSONException {
		return fill(new PriceData(), data);
	}
}
