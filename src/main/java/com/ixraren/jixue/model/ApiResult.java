/*
 * Holds an API call's tag, a code that starts at 0, a message and an exception.
 */
package com.ixraren.jixue.model;

public class ApiResult {
	public int code;
	public String tag;
	public String message;
	public Exception error;

	public ApiResult(String apitag) {
		code = 0;
		tag = apitag;
	}
}
