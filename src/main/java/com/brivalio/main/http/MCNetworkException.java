/*
 * Thrown when no network is available or a transport error occurs, with code -3 and a fixed
 * network-error message.
 */
package com.brivalio.main.http;

/**
 * 网络异常
 * 
 */
public class MCNetworkException extends MCException {

	private static final long serialVersionUID = -5832635163042803262L;

	public MCNetworkException() {
		super(-3);
	}

	@Override
	public String getMessage() {
		return "网络异常";
	}

}
