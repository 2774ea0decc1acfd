/*
 * Both public methods share doFinal, which builds a fresh Cipher for each call. toKey turns the
 * caller's bytes into a DESede key and throws GeneralSecurityException for a null key or one
 * shorter than 8 bytes.
 */
package com.belvaza.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密。密钥取24字节；16字节的密钥按K1K2K1、8字节的按K1K1K1补齐
 */
public final class ANSI99MacUtils {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private ANSI99MacUtils() {
	}

	public static byte[] tEncryptDES(byte[] key, byte[] data) throws GeneralSecurityException {
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] tDecryptDES(byte[] key, byte[] data) throws GeneralSecurityException {
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] doFinal(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, toKey(key));
		return cipher.doFinal(data);
	}

	private static SecretKey toKey(byte[] key) throws GeneralSecurityException {
		if (key == null || key.length < 8) {
			throw new GeneralSecurityException("invalid 3DES key");
		}
		byte[] k = new byte[24];
		// Bytes past 24 are ignored. A 20-byte key uses its first 16 bytes followed by bytes 0 to
		// 7 again, and a 10-byte key repeats bytes 0 to 7 three times.
		if (key.length >= 24) {
			System.arraycopy(key, 0, k, 0, 24);
		} else if (key.length >= 16) {
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
		} else {
			for (int i = 0; i < 3; i++) {
				System.arraycopy(key, 0, k, i * 8, 8);
			}
		}
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(k));
	}
}
