/*
 * Decodes Base64 text through android.util.Base64 with DEFAULT flags; bad padding throws
 * IllegalArgumentException.
 */
package com.belvaza.utils;

/**
 * Base64编解码（标准字母表）
 */
public class Base64 {

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
