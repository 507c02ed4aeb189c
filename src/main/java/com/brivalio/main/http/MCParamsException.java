/*
 * Thrown when request data cannot be encoded, with code -2 and a fixed parameter-error message.
 */
package com.brivalio.main.http;

/**
 * 参数错误
 * 
 */
public class MCParamsException extends MCException {

	private static final long serialVersionUID = 5520343320238675114L;

	public MCParamsException() {
		super(-2);
	}

	@Override
	public String getMessage() {
		return "参数异常";
	}

}
