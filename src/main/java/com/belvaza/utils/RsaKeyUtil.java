/*
 * RSA helpers for a key exchange. generateKeyPair makes a 2048-bit pair and stores both keys in a
 * map under two fixed names. The get*Key methods turn each key into one-line Base64, and
 * toPublicKey and toPrivateKey parse that text back. encrypt and decrypt split data into blocks
 * that one RSA operation can handle. The *String and *Map methods are aliases, and encrypt output
 * decrypts with the matching private key.
 */
package com.belvaza.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 交换密钥用的RSA工具：密钥以Base64文本（公钥X.509、私钥PKCS#8）表示，
 * 加解密为RSA/ECB/PKCS1Padding，长数据分块
 */
public final class RsaKeyUtil {
	public static final String CHARSET = "UTF-8";
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String ALGORITHM = "RSA";
	/**
	 * Map keys shared by generateKeyPair and the getters that read its map.
	 */
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";
	private static final int KEY_SIZE = 2048;

	private RsaKeyUtil() {
	}

	public static Map<String, Object> generateKeyPair() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
		generator.initialize(KEY_SIZE);
		KeyPair pair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, pair.getPublic());
		keyMap.put(PRIVATE_KEY, pair.getPrivate());
		return keyMap;
	}

	public static String getPublicKey(Map<String, Object> keyMap) {
		return encodeKey((Key) keyMap.get(PUBLIC_KEY));
	}

	public static String getPrivateKey(Map<String, Object> keyMap) {
		return encodeKey((Key) keyMap.get(PRIVATE_KEY));
	}

	public static Map<String, Object> generateKeyPairMap() throws GeneralSecurityException {
		return generateKeyPair();
	}

	public static String getPublicKeyString(Map<String, Object> keyMap) {
		return getPublicKey(keyMap);
	}

	public static String getPrivateKeyString(Map<String, Object> keyMap) {
		return getPrivateKey(keyMap);
	}

	private static String encodeKey(Key key) {
		// NO_WRAP gives the key text without line breaks; the parsers decode with DEFAULT, which
		// accepts wrapped or unwrapped text.
		return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
	}

	public static PublicKey toPublicKey(String key) throws GeneralSecurityException {
		byte[] bytes = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(bytes));
	}

	public static PrivateKey toPrivateKey(String key) throws GeneralSecurityException {
		byte[] bytes = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(bytes));
	}

	/**
	 * 用公钥加密，每块最多（模长-11）字节
	 */
	public static byte[] encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
		// PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key with a 256-byte modulus
		// encrypts 245 plain bytes per block into 256 cipher bytes.
		int block = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
		return doFinal(Cipher.ENCRYPT_MODE, key, data, block);
	}

	/**
	 * 用私钥解密，每块为模长字节
	 */
	public static byte[] decrypt(PrivateKey key, byte[] data) throws GeneralSecurityException {
		// Each 256-byte cipher block decrypts on its own: a 500-byte input encrypted as 245 + 245
		// + 10 gives 768 bytes, which are read back as three blocks.
		int block = ((RSAKey) key).getModulus().bitLength() / 8;
		return doFinal(Cipher.DECRYPT_MODE, key, data, block);
	}

	private static byte[] doFinal(int mode, Key key, byte[] data, int block) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// doFinal leaves the cipher ready for the next block, so one init serves the whole loop;
		// empty data yields an empty array.
		for (int offset = 0; offset < data.length; offset += block) {
			byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
