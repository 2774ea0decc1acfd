package com.brinofen.b2c.api.util;

import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * SHA-1 as lower-case hex (the name is the vendor's).
 */
public class MD5Util {

	public static String sha1(byte[] data) throws Exception {
		return Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(data));
	}

	public static String sha1(String text) throws Exception {
		return sha1(text.getBytes("UTF-8"));
	}
}
