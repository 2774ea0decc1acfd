/*
 * Converts between byte arrays and hex text by delegating to ByteUtil2. bytesToHex and its alias
 * toHexString handle null, while hexToBytes passes its input through unchecked.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.codec;

/**
 * Hex 字符串与字节数组互转
 */
public class HexUtil {

    /**
     * 大写 Hex，null 返回空串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return ByteUtil2.bytesToHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /**
     * 奇数长度时头部补0
     */
    public static byte[] hexToBytes(String hexStr) {
        return ByteUtil2.hexToBytes(hexStr);
    }
}
