/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text and returns Base64 ciphertext.
 */
package net.drarara.pay.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（银行卡签约支付密码）
 */
public class RsaUtil {

	public static final String CHARSET = "UTF-8";

	/**
	 * @param pubKeyB64 Base64 的 X.509 公钥
	 * @return Base64 的密文
	 */
	public static String encrypt(byte[] data, String pubKeyB64) throws Exception {
		byte[] keyBytes = Base64.decode(pubKeyB64, Base64.DEFAULT);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		// PKCS#1 v1.5 padding randomises the output and caps data at the key size in bytes minus
		// 11. For a 1024-bit key, that is 117 bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}
}
