/*
 * Encodes bytes as single-line Base64 text; NO_WRAP drops the line breaks DEFAULT would insert.
 */
package com.belvaza.utils;

import android.util.Base64;

/**
 * 字节数据转文本（Base64，不换行）
 */
public final class ByteEncoding {

	private ByteEncoding() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
