/*
 * Equality check that accepts nulls on either side without throwing.
 */
package com.beldatix.common.utils;

/**
 * 对象比较
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	/**
	 * 两者都为null，或equals为真
	 */
	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
