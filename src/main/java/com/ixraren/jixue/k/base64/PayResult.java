package com.ixraren.jixue.k.base64;

/**
 * The text a payment call returns, as key={value} parts joined by ";"; getMessage gives the memo
 * part, or the whole text when it has none.
 */
public class PayResult {
	private String message;

	public PayResult(String result) {
		message = result == null ? "" : result;
		for (String part : message.split(";")) {
			if (part.startsWith("memo={") && part.endsWith("}")) {
				message = part.substring("memo={".length(), part.length() - 1);
				break;
			}
		}
	}

	public String getMessage() {
		return message;
	}
}
