/*
 * Builds random strings of a requested length from 62 digits and ASCII letters, drawing every
 * character from one shared SecureRandom.
 */
package com.drarara.mobile.supwisdomcard.utils;

import java.security.SecureRandom;

/**
 * 随机串，用作请求的 nonce
 */
public class RandomUtils {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 由数字和大小写字母组成的随机串
	 */
	public static String generateString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt(62) yields 0 to 61, so each index is valid; length 0 gives an empty string,
			// and a negative length throws from the StringBuilder constructor.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
