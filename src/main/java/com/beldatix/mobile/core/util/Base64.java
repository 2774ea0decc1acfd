/*
 * Wraps android.util.Base64: encoding uses NO_WRAP, so the output has no line breaks.
 */
package com.beldatix.mobile.core.util;

/**
 * Base64编码（不换行）；解码时忽略换行和空白
 */
public final class Base64 {

	private Base64() {
	}

	public static char[] encode(byte[] data) {
		// Returns a char array rather than a String.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
