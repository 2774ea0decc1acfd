package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK (not served here).
 */
public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
