/*
 * Checked base exception for the library; the no-argument form uses a fixed generic message, and
 * ConvertDataException extends it.
 */
package com.dornemex.cheetah.core;

public class CheetahException extends Exception {
	private static final String MSG = "Exception in cheetah."; 
	private static final long serialVersionUID = -5194662741541068137L;

	public CheetahException() {
		super(MSG);
	}

	public CheetahException(String message) {
		super(message);
	}

	public CheetahException(String message, Throwable cause) {
		super(message, cause);
	}

}
