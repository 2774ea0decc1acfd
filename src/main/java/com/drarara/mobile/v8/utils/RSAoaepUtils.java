/*
 * Generates RSA key pairs and does RSA/OAEP (SHA-1, MGF1) encryption and decryption, cutting data
 * into fixed-size chunks so that payloads longer than one RSA block can be handled. Keys travel as
 * Base64 strings: getPublicKey(Map) and getPrivateKey(Map) export the pair made by genKeyPair as
 * X.509 and PKCS#8 encodings, and the private byte[] overloads parse those encodings back into key
 * objects. encryptByPublicKey turns UTF-8 text into 62-byte chunks, encrypts each one and
 * Base64-encodes the joined result, and decryptByPrivateKey reverses this using 256-byte
 * ciphertext chunks. Each call builds its own Cipher, so calls share no cipher state.
 */
package com.drarara.mobile.v8.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * @ClassName RSAoaepUtils
 * @Description RSA算法加解密工具类
 */
public class RSAoaepUtils {
    /**
     * Map keys under which genKeyPair stores the two key objects and where getPublicKey(Map) and
     * getPrivateKey(Map) look them up.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /**
     * Modulus size in bits passed to the key generator; the two block sizes below are only
     * consistent with this value.
     */
    private static int KEYSIZE = 2048;//设置密钥的长度为2048位
    /**
     * Ciphertext chunk size in bytes: an RSA block is as long as the modulus, 2048 / 8 = 256, so
     * each chunk encrypted with a 2048-bit key is exactly this long.
     */
    private static int DECRYPT_BLOCK = 256;//解密块大小
    /**
     * Plaintext chunk size in bytes; it is well below the largest input that OAEP with SHA-1
     * accepts for a 2048-bit key, so every chunk fits in one RSA operation.
     */
    private static int ENCRYPT_BLOCK = 62;//加密块大小

    public static final String RSA = "RSA";
    /**
     * With RSA, ECB means each chunk is encrypted on its own, which is what lets the block methods
     * call doFinal once per chunk.
     */
    public static final String ECB_PADDING = "RSA/ECB/OAEPwithSHA-1andMGF1Padding";

    //生成秘钥对
    public static Map<String, Object> genKeyPair() throws Exception {
        // If generateKeyPair returned null because RSA was unavailable, the next line throws
        // NullPointerException.
        KeyPair keyPair = generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Read the keys back as Base64 strings through getPublicKey(Map) and getPrivateKey(Map).
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }

    //生成秘钥对
    private static KeyPair generateKeyPair() {
        KeyPair keyPair = null;
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RSA);
            keyPairGen.initialize(KEYSIZE);
            keyPair = keyPairGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // On NoSuchAlgorithmException only the stack trace is printed and null is returned
            // instead of an exception.
            e.printStackTrace();
        }
        return keyPair;
    }

    //使用公钥进行加密(分块)--encryptWithPublicKeyBlock
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // publicKey must be the Base64 of an X.509 key, as getPublicKey(Map) produces.
        byte[] publicKeyData = publicKey.getBytes();
        publicKeyData = Base64.decode(publicKeyData, Base64.NO_WRAP);
        // Example: a 150-byte UTF-8 message is encrypted as chunks of 62, 62 and 26 bytes, which
        // gives 3 × 256 = 768 ciphertext bytes with a 2048-bit key before Base64.
        byte[] encryptData = encryptWithPublicKeyBlock(data.getBytes("UTF-8"), publicKeyData);
        return new String(Base64.encode(encryptData, Base64.NO_WRAP), "utf-8");
    }

    //使用公钥组件进行加密(分块）
    private static byte[] encryptWithPublicKeyBlock(byte[] message, byte[] publicKey) throws Exception {
        //计算分多少块
        int len = message.length;
        int blockSize = ENCRYPT_BLOCK;
        // Ceiling division: 150 bytes gives 150 / 62 = 2, plus 1 for the remainder of 26, so 3
        // chunks; the count only sets the starting buffer size, and the buffer grows as needed.
        int nBlock = (len / blockSize);
        if ((message.length % blockSize) != 0) {
            nBlock += 1;
        }
        ByteArrayOutputStream bops = new ByteArrayOutputStream(nBlock * blockSize);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
        // An empty message skips the loop and gives an empty array. OAEP padding is randomized, so
        // encrypting the same text twice gives different bytes.
        for (int offset = 0; offset < message.length; offset += blockSize) {
            int inputLen = (message.length - offset);
            if (inputLen > blockSize) {
                inputLen = blockSize;
            }
            // doFinal returns the cipher to its initialised state, so the same Cipher is reused
            // for the next chunk without calling init again.
            byte[] encryptedBlock = cipher.doFinal(message, offset, inputLen);
            bops.write(encryptedBlock);
        }
        bops.close();
        byte[] resultDatas = bops.toByteArray();
        return resultDatas;
    }

    //使用公钥组件进行加密
    private static byte[] encryptWithPublicKey(byte[] message, byte[] publicKey) throws Exception {
        // Single-shot variant: the whole message goes into one RSA operation, so it must fit in
        // one OAEP block.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        Key publicKey1 = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey1);
        return cipher.doFinal(message);
    }

    //使用私钥组件进行加密
    private static byte[] encryptWithPrivateKey(byte[] message, byte[] privateKey) throws Exception {
        // Same single-shot flow as encryptWithPublicKey, but the key is parsed from PKCS#8
        // private-key bytes.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        Key privateKey1 = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey1);
        return cipher.doFinal(message);
    }

    //使用私钥组件进行加密(分块)
    private static byte[] encryptWithPrivateKeyBlock(byte[] message, byte[] privateKey) throws Exception {
        //计算分多少块
        int len = message.length;
        // Same chunking as encryptWithPublicKeyBlock, but the cipher is keyed with the parsed
        // private key.
        int blockSize = ENCRYPT_BLOCK;
        int nBlock = (len / blockSize);
        if ((message.length % blockSize) != 0) {
            nBlock += 1;
        }
        ByteArrayOutputStream bops = new ByteArrayOutputStream(nBlock * blockSize);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey(privateKey));
        for (int offset = 0; offset < message.length; offset += blockSize) {
            int inputLen = (message.length - offset);
            if (inputLen > blockSize) {
                inputLen = blockSize;
            }
            byte[] encryptedBlock = cipher.doFinal(message, offset, inputLen);
            bops.write(encryptedBlock);
        }
        bops.close();
        byte[] resultDatas = bops.toByteArray();
        return resultDatas;
    }

    //使用私钥进行解密--decryptWithPrivateKeyBlock
    public static String decryptByPrivateKey(String encrypted, String privateKey) throws Exception {
        // Both inputs are Base64-decoded with DEFAULT flags; the key must be a PKCS#8 encoding
        // such as getPrivateKey(Map) returns.
        final byte[] privateKeyData = Base64.decode(privateKey, Base64.DEFAULT);
        final byte[] encryptedData = decryptWithPrivateKeyBlock(Base64.decode(encrypted, Base64.DEFAULT), privateKeyData);
        // The chunks are joined before UTF-8 decoding, so a multibyte character split across two
        // 62-byte plaintext chunks is rebuilt correctly.
        return new String(encryptedData, "UTF-8");
    }

    //使用私钥解密
    private static byte[] decryptWithPrivateKey(byte[] message, byte[] privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        // Unlike the encrypting methods, decryption passes explicit OAEP parameters; they must
        // match the sender's or doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey), getOAEPParameter());
        return cipher.doFinal(message);
    }

    private static OAEPParameterSpec getOAEPParameter() {
        // Sets both the OAEP digest and the MGF1 digest to SHA-1, with the default empty label.
        return new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    }

    //使用私钥组件进行解密(分块）
    private static byte[] decryptWithPrivateKeyBlock(byte[] message, byte[] privateKey) throws Exception {
        //计算分多少块
        int len = message.length;
        // The ciphertext must be a whole number of 256-byte chunks, each one the output of a
        // single encryption.
        int blockSize = DECRYPT_BLOCK;
        int nBlock = (len / blockSize);
        if ((message.length % blockSize) != 0) {
            nBlock += 1;
        }
        ByteArrayOutputStream bops = new ByteArrayOutputStream(nBlock * blockSize);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey), getOAEPParameter());
        for (int offset = 0; offset < message.length; offset += blockSize) {
            int inputLen = (message.length - offset);
            if (inputLen > blockSize) {
                inputLen = blockSize;
            }
            // Each chunk decrypts to the plaintext chunk it came from, and the results are
            // appended in order.
            byte[] encryptedBlock = cipher.doFinal(message, offset, inputLen);
            bops.write(encryptedBlock);
        }
        bops.close();
        byte[] resultDatas = bops.toByteArray();
        return resultDatas;
    }

    //使用公钥解密
    private static byte[] decryptWithPublicKey(byte[] message, byte[] publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        // Uses the transformation's default OAEP parameters, not getOAEPParameter.
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey(publicKey));
        return cipher.doFinal(message);
    }

    //使用公钥组件进行解密(分块）
    private static byte[] decryptWithPublicKeyBlock(byte[] message, byte[] publicKey) throws Exception {
        //计算分多少块
        int len = message.length;
        int blockSize = DECRYPT_BLOCK;
        int nBlock = (len / blockSize);
        if ((message.length % blockSize) != 0) {
            nBlock += 1;
        }
        ByteArrayOutputStream bops = new ByteArrayOutputStream(nBlock * blockSize);
        Cipher cipher = Cipher.getInstance(ECB_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey(publicKey));
        for (int offset = 0; offset < message.length; offset += blockSize) {
            int inputLen = (message.length - offset);
            if (inputLen > blockSize) {
                inputLen = blockSize;
            }
            byte[] encryptedBlock = cipher.doFinal(message, offset, inputLen);
            bops.write(encryptedBlock);
        }
        bops.close();
        byte[] resultDatas = bops.toByteArray();
        return resultDatas;
    }

    //取得私钥
    public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
        // Throws NullPointerException if the map has no private key entry; getEncoded gives the
        // PKCS#8 bytes, which are returned as single-line Base64.
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        //获取到密钥对象
        byte[] data = key.getEncoded();
        final byte[] encrypted = Base64.encode(data, Base64.NO_WRAP);
        return new String(encrypted, "utf-8");
    }

    //取得公钥
    public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        // getEncoded gives the X.509 SubjectPublicKeyInfo bytes, which encryptByPublicKey expects
        // once the Base64 is decoded.
        byte[] data = key.getEncoded();
        final byte[] encrypted = Base64.encode(data, Base64.NO_WRAP);
        return new String(encrypted, "utf-8");
    }

    //得到私钥对象
    private static PrivateKey getPrivateKey(byte[] privateKey) throws Exception {
        // Malformed PKCS#8 bytes make generatePrivate throw InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey privateKey1 = keyFactory.generatePrivate(keySpec);
        return privateKey1;
    }

    //得到公钥对象
    private static PublicKey getPublicKey(byte[] publicKey) throws Exception {
        // Parses X.509 bytes into the public key used by the public-key encrypt and decrypt
        // methods.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey publicKey1 = keyFactory.generatePublic(keySpec);
        return publicKey1;
    }
}
