/*
 * Codes a key-exchange call: decodeBytes passes the request bytes through unchanged, and
 * encodeBytes Base64-decodes the reply and RSA-decrypts it with the kept private key through
 * RsaKeyUtil.
 */
package com.belvaza.utils;

import android.util.Base64;

import com.beldatix.mobile.core.AbstractByteCoder;

/**
 * 交换密钥请求的编码：请求（含要发送的公钥）原样发送；
 * 应答为用该公钥加密的Base64文本，用保留的私钥解密
 */
public class KeyExchangeRequest extends AbstractByteCoder {
	/**
	 * Base64 PKCS#8 private key text, parsed again for every reply.
	 */
	private final String keptKey;

	/**
	 * @param sentKey 发给服务端的公钥
	 * @param keptKey 本地保留的私钥
	 */
	public KeyExchangeRequest(String sentKey, String keptKey) {
		this.keptKey = keptKey;
	}

	/**
	 * 解密应答；失败时返回null
	 */
	@Override
	public byte[] encodeBytes(byte[] value) {
		try {
			byte[] cipher = Base64.decode(value, Base64.DEFAULT);
			return RsaKeyUtil.decrypt(RsaKeyUtil.toPrivateKey(keptKey), cipher);
		} catch (Exception e) {
			// Any failure, such as bad Base64, a wrong key or bad padding, ends with null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public byte[] decodeBytes(byte[] value) {
		return value;
	}
}
