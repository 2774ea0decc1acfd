/*
 * Checked exception signalling that GPS is not open; LocationEngine.start declares it, so callers
 * of start must catch or rethrow it.
 */
package com.beldatix.mobile.location;

/**
 * 未打开GPS异常。
 */
public class NotOpenGpsException extends Exception {

	private static final long serialVersionUID = -5516145183146230945L;

	/**
	 * Without arguments, a fixed message is used.
	 */
	public NotOpenGpsException() {
		super("not open gps.");
	}
	
	public NotOpenGpsException(String message) {
		super(message);
	}
	
	/**
	 * 构造一个新的未打开GPS异常实例。
	 * @param message - 详细信息，可以为<code>null</code>
	 * @param cause - 原始异常，可以为<code>null</code>
	 */
	public NotOpenGpsException(String message, Throwable cause) {
		super(message, cause);
	}

}
