/*
 * Hashes the text's UTF-8 bytes with MD5 into 32 lowercase hex characters; null text or a missing
 * algorithm surfaces as IllegalStateException.
 */
package com.beldatix.common.utils;

import java.security.MessageDigest;

/**
 * MD5摘要，结果为32位小写十六进制字符串（UTF-8编码）
 */
public class MD5 {

	public static String encode(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
