package com.beldatix.mobile.location;

import com.beldatix.mobile.core.NestedRuntimeException;

/**
 * 定位服务异常.
 */
public class LocationRuntimeException extends NestedRuntimeException {

	/** 此类实例的序列化版本 */
	private static final long serialVersionUID = 1830703990592349649L;

	/**
	 * 构造一个新的定位服务异常实例。
	 * @param message - 详细信息，可以为<code>null</code>
	 */
	public LocationRuntimeException(String message) {
		// Unchecked, so location failures propagate without throws clauses; the message may be
		// null.
		super(message);
	}
	
	/**
	 * 构造一个新的定位服务异常实例。
	 * @param message - 详细信息，可以为<code>null</code>
	 * @param cause - 原始异常，可以为<code>null</code>
	 */
	public LocationRuntimeException(String message, Throwable cause) {
		// Keeps the original exception as cause so its stack trace is not lost.
		super(message, cause);
	}

}
