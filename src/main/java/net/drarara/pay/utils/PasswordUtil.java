/*
 * Base64-encodes the UTF-8 bytes of already encrypted text, without line breaks.
 */
package net.drarara.pay.utils;

import android.util.Base64;

/**
 * 密码密文上送前再做一次传输编码（Base64），平台先解码再用私钥解密
 */
public class PasswordUtil {

	public static String encrypt(String cipherText) throws Exception {
		return Base64.encodeToString(cipherText.getBytes(RsaUtil.CHARSET), Base64.NO_WRAP);
	}
}
