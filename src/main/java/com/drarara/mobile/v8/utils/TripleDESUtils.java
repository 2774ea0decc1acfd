/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding, taking the key as a string
 * and exchanging ciphertext as single-line Base64. The String methods convert text with the
 * platform default charset and pass the bytes to the byte[] methods, each of which builds a new
 * Cipher through getCipher. genKey makes random 32-character keys for them.
 */
package com.drarara.mobile.v8.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @ClassName TripleDESUtils
 * @Description 3DES 加密工具类
 */
public class TripleDESUtils {


    /***
     * 用来设置key的长度
     * */
    private static final int key_length = 32;//定义key长度是32个字符长度
    /**
     * Alphabet for genKey: 62 symbols, each picked by a uniform random index.
     */
    private final static String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String IV = "66666666";


    /***
     * 3DES解密
     *
     * @param key  key
     * @param data 要解密的数据
     * @return 解密后得到的字符串
     * @throws Exception 解密异常
     */
    public static String decrypt(String key, String data) throws Exception {
        // The input must be Base64 of ciphertext made with the same key and IV, or doFinal throws
        // on bad padding.
        byte[] encryptData = Base64.decode(data.getBytes(), Base64.NO_WRAP);
        byte[] decryptData = decrypt(key, encryptData);
        String plainText = new String(decryptData);
        return plainText;
    }

    /***
     * 3DES 加密
     * @param key key
     * @param data 要加密的数据
     * @return 加密后的字符串
     * @throws Exception 加密异常
     */
    public static String encrypt(String key, String data) throws Exception {
        //获取到3DES加密的byte数组
        byte[] encryptData = encrypt(key, data.getBytes());
        //把byte数组转换成String类型的就可以了
        String encrypt = new String(Base64.encode(encryptData, Base64.NO_WRAP));
        return encrypt;
    }

    /**
     * 随机生成指定长度的字符串作为密钥的key
     *
     * @return 字符串
     */
    public static String genKey() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        int length = key_length;
        for (int i = 0; i < length; i++) {
            builder.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
        }
        return builder.toString();
    }

    /**
     * 得到加解密对象
     */
    private static Cipher getCipher(int mode,String key) throws Exception{
        // DESedeKeySpec reads only the first 24 bytes of the key and throws InvalidKeyException if
        // it gets fewer, so a 32-character key from genKey uses only its first 24 characters.
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        //设置偏移量，必须是8个字节
        IvParameterSpec ips = new IvParameterSpec(IV.getBytes("UTF-8"));
        // The IV must be 8 bytes, the DESede block size, and the same IV is used for every call,
        // so encryption and decryption agree without passing it along.
        Cipher cipher = Cipher.getInstance("DESede"+"/"+"CBC"+"/"+"PKCS5Padding");
        cipher.init(mode, securekey,ips);
        return cipher;
    }

    /**
     * 3DES加密方法
     */
    public static byte[] encrypt(String key,byte[] data) throws Exception{
        // A new Cipher on every call means concurrent callers never share cipher state.
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE,key);
        return cipher.doFinal(data);

    }

    /**
     * 3DES解密方法
     */
    public static byte[] decrypt(String key,byte[] data) throws Exception{
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE,key);
        return cipher.doFinal(data);

    }

}
