/*
 * Exception for JSON parse failures, with code -3 and its own fixed message. MCNetworkException
 * also uses -3, so the two can only be told apart by type.
 */
package com.brivalio.main.http;

/**
 * JSON解析异常
 * 
 */
public class MCJSONException extends MCException {

	private static final long serialVersionUID = 8464324927309260333L;

	public MCJSONException() {
		super(-3);
	}

	@Override
	public String getMessage() {
		return "JSON解析出错";
	}

}
