/*
 * A CheetahException subtype whose constructors pass an optional message and cause straight to the
 * parent.
 */
package com.dornemex.cheetah.core;

/**
 * 远程调用或通讯异常
 */
public class RemoteException extends CheetahException {

	private static final long serialVersionUID = 1L;

	public RemoteException() {
		super();
	}

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}

}
