package com.umeng.socialize.net.utils;

/**
 * Stand-in for the Umeng social SDK (not served here): Base64 text of bytes, no line breaks.
 */
public class Base64 {

	public static String encodeBase64String(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
