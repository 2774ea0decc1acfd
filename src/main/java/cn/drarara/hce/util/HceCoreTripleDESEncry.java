package cn.drarara.hce.util;

import android.util.Base64;

import com.belvaza.utils.ANSI99MacUtils;

/**
 * 本地缓存的 3DES 加解密（DESede/ECB/PKCS5Padding）；encrypt 返回 Base64 文本
 */
public class HceCoreTripleDESEncry {

	// 本地缓存用的密钥，各 24 字节
	public static final String KEY_CACHE_CARDDATA_TD = "hce.cache.carddata.key00";

	public static final String NC_PUBLIC_KEY = "hce.cache.ncuserinfo.k00";

	public static final String SW_PUBLIC_KEY = "hce.cache.swuserinfo.k00";

	public static String encrypt(String data, String key) {
		try {
			return Base64.encodeToString(ANSI99MacUtils.tEncryptDES(key.getBytes("UTF-8"), data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decrypt(byte[] data, String key) {
		try {
			return ANSI99MacUtils.tDecryptDES(key.getBytes("UTF-8"), data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
