/*
 * Builds the platform signature. signParams sorts parameters by name, drops sign and empty values,
 * and signText then hashes the text with the key appended. The other sign methods only forward.
 */
package net.drarara.pay.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付平台签名：参数按名排序拼成 k1=v1&k2=v2（去掉 sign 和空值），
 * 文本签名为 MD5(文本 + "&key=" + 秘钥) 的大写十六进制。
 */
public class SignUtil {

	public static String signParams(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in natural String order, which is case-sensitive, so uppercase names
		// come before lowercase ones.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return signText(sb.toString(), key);
	}

	/** 同 signParams */
	public static String sign(Map<String, String> params, String key) {
		return signParams(params, key);
	}

	/** 同 signText */
	public static String sign(String text, String key) {
		return signText(text, key);
	}

	/** 同 signText */
	public static String signData(String text, String key) {
		return signText(text, key);
	}

	public static String signText(String text, String key) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest((text + "&key=" + key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes in the 00-FF range, so byte -1 becomes FF
				// and the digest becomes 32 uppercase hex characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
