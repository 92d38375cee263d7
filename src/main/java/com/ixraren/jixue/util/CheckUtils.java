package com.ixraren.jixue.util;

public class CheckUtils {

	/**
	 * Mainland mobile numbers: 11 digits starting with 1.
	 */
	public static boolean isMobileNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}
}
