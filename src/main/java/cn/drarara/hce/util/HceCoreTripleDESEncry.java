package cn.drarara.hce.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 本地缓存的 3DES 加解密（DESede/ECB/PKCS5Padding）；encrypt 返回 Base64 文本
 */
public class HceCoreTripleDESEncry {

	// 本地缓存用的密钥，各 24 字节
	public static final String KEY_CACHE_CARDDATA_TD = "hce.cache.carddata.key00";

	public static final String NC_PUBLIC_KEY = "hce.cache.ncuserinfo.k00";

	public static final String SW_PUBLIC_KEY = "hce.cache.swuserinfo.k00";

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String encrypt(String data, String key) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decrypt(byte[] data, String key) {
		try {
			return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
