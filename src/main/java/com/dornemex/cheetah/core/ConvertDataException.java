/*
 * Checked exception declared by Convertable methods when data cannot be converted; the cause-only
 * constructor passes a null message to the superclass.
 */
package com.dornemex.cheetah.core;

public class ConvertDataException extends CheetahException {

	private static final long serialVersionUID = 1154923617056759928L;

	public ConvertDataException() {
		super("Convert data error!");
	}

	public ConvertDataException(String message) {
		super(message);
	}

	public ConvertDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConvertDataException(Throwable cause) {
		super(null, cause);
	}

}
