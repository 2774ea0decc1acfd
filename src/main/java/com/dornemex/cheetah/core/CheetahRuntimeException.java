/*
 * Unchecked counterpart of CheetahException, with the same three constructors and the same generic
 * default message when none is given.
 */
package com.dornemex.cheetah.core;

public class CheetahRuntimeException extends RuntimeException {
	private static final String MSG = "Exception in cheetah.";
	private static final long serialVersionUID = -5194662741541068137L;

	public CheetahRuntimeException() {
		super(MSG);
	}

	public CheetahRuntimeException(String message) {
		super(message);
	}

	public CheetahRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
