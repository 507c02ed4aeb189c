/*
 * Base checked exception for the HTTP layer, carrying a numeric error code. resultDataHandler uses
 * -1, or the server's own code, and the subclasses use fixed codes.
 */
package com.brivalio.main.http;

public class MCException extends Exception {

	private static final long serialVersionUID = 8617797484724096031L;

	/**
	 * The server's code or one of the fixed codes -1, -2 or -3.
	 */
	private int code;

	public MCException(int code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return "网络异常";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
