/*
 * Unchecked exception thrown by the default Protocols implementation when a frame's length prefix
 * is missing, not positive, or at odds with the data present.
 */
package com.dornemex.cheetah.core;

public class DataProtocolsException extends RuntimeException {
	private static final String MSG_ERROR_1 = "transfer data protocols error.";

	private static final long serialVersionUID = 8451233127418822149L;

	public DataProtocolsException() {
		super(MSG_ERROR_1);
	}

	public DataProtocolsException(String message) {
		super(message);
	}

	public DataProtocolsException(String message, Throwable cause) {
		super(message, cause);
	}

}
