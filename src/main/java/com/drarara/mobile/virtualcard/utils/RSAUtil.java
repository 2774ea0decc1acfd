/*
 * RSA helpers over Base64 key strings. genKeyPair makes a 2048-bit pair held in a map, and
 * getPublicKey and getPrivateKey export its halves as single-line Base64. sign and verify apply
 * SHA1WithRSA to raw bytes with Base64 signatures, and the encrypt and decrypt methods turn key
 * strings back into key objects and hand them to RsaKeyUtil. formatUrlMap and formatUrlMapString
 * build a sorted key=value string from a parameter map. Base64 uses the NO_WRAP flag in both
 * directions, so strings made here decode here.
 */
package com.drarara.mobile.virtualcard.utils;

import android.util.Base64;

import com.belvaza.utils.RsaKeyUtil;

import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RSA工具类：密钥为Base64编码的X509/PKCS8，签名为SHA1WithRSA，加解密为PKCS1分块
 */
public class RSAUtil {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    private static final int KEY_SIZE = 2048;

    //生成秘钥对
    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // Keyed by the private PUBLIC_KEY and PRIVATE_KEY names, so the two getters below read the
        // halves without callers repeating those names.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, keyPair.getPublic());
        keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        return keyMap;
    }

    //取公钥(Base64)
    public static String getPublicKey(Map<String, Object> keyMap) {
        // For an RSA public key getEncoded yields X.509 SubjectPublicKeyInfo bytes, the form
        // toPublicKey parses back.
        return encode(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    //取私钥(Base64)
    public static String getPrivateKey(Map<String, Object> keyMap) {
        // For an RSA private key getEncoded yields PKCS#8 bytes, the form toPrivateKey parses
        // back.
        return encode(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    public static String encode(byte[] data) {
        // NO_WRAP emits one line without newlines, which matches the flag used by the decoders in
        // this class.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    //私钥签名，返回Base64
    public static String sign(byte[] data, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(toPrivateKey(privateKey));
        signature.update(data);
        return encode(signature.sign());
    }

    //公钥验签
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(toPublicKey(publicKey));
        signature.update(data);
        // A wrong signature gives false, while a key or signature string that fails to decode or
        // parse throws an exception instead.
        return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
    }

    //公钥加密
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return RsaKeyUtil.encrypt(toPublicKey(publicKey), data);
    }

    //私钥解密
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        return RsaKeyUtil.decrypt(toPrivateKey(privateKey), encryptedData);
    }

    /**
     * 参数按key升序排列拼成 k1=v1&k2=v2，跳过sign与空值
     *
     * @param urlEncode  值是否URL编码
     * @param keyToLower key是否转小写
     */
    public static String formatUrlMap(Map<String, ?> paraMap, boolean urlEncode, boolean keyToLower) {
        return format(paraMap, urlEncode, keyToLower, true);
    }

    /**
     * 同formatUrlMap，但空串值也参与拼接(只跳过sign与null)
     */
    public static String formatUrlMapString(Map<String, ?> paraMap, boolean urlEncode, boolean keyToLower) {
        return format(paraMap, urlEncode, keyToLower, false);
    }

    private static String format(Map<String, ?> paraMap, boolean urlEncode, boolean keyToLower, boolean skipEmpty) {
        List<String> keys = new ArrayList<>(paraMap.keySet());
        // Natural String order puts upper-case before lower-case, and the keys are sorted before
        // any lowering, so keys "B" and "a" come out as "b=..&a=.." when keyToLower is set.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : keys) {
                Object value = paraMap.get(key);
                // Skips a null value or the exact key "sign", and with skipEmpty also a value
                // whose text is empty: {b=2, a=1, sign=x, c=""} gives "a=1&b=2" when skipping and
                // "a=1&b=2&c=" otherwise.
                if (value == null || "sign".equals(key) || (skipEmpty && String.valueOf(value).length() == 0)) {
                    continue;
                }
                // URLEncoder uses form encoding, so a space becomes + and a comma becomes %2C.
                String val = urlEncode ? URLEncoder.encode(String.valueOf(value), "utf-8") : String.valueOf(value);
                // The & goes only between pairs, so there is no leading or trailing separator, and
                // a map whose entries are all skipped yields an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(keyToLower ? key.toLowerCase() : key).append('=').append(val);
            }
        } catch (Exception e) {
            // Any failure while building gives an empty string rather than a partial one.
            return "";
        }
        return sb.toString();
    }

    private static PublicKey toPublicKey(String publicKey) throws Exception {
        // Expects the Base64 X.509 form that getPublicKey produces.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(spec);
    }

    private static PrivateKey toPrivateKey(String privateKey) throws Exception {
        // Expects the Base64 PKCS#8 form that getPrivateKey produces.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(spec);
    }
}
