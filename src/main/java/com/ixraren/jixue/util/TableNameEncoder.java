package com.ixraren.jixue.util;

/**
 * Turns any text into a bare SQL identifier part: letters and digits stay, every other character
 * becomes "_" and its four hex digits. "P:12:57" gives "P_003a12_003a57". Different texts give
 * different results, since "_" itself is encoded.
 */
public class TableNameEncoder {

	public static String encode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append('_').append(String.format("%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
