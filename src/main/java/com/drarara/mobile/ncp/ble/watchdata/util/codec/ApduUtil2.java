/*
 * Reads the two-byte status word at the end of a card response and strips it off. Callers test the
 * result with isSuccess or isFileNotFound, then take the remaining payload either as bytes (copied
 * through ByteUtil2.copyBytes) or as hex text (formatted by HexUtil). Every stripping method
 * expects the response to hold at least two bytes.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.codec;

/**
 * APDU指令相关操作和判断的工具类
 *
 */
public class ApduUtil2 {

    /**
     * Unlike isSuccess, a null response or one shorter than two bytes throws a checked exception
     * instead of returning false. The result is true only when the last two bytes are 6A 82.
     */
    public static boolean isFileNotFound(byte[] rapdu) throws IllegalAccessException {
        if (rapdu == null || rapdu.length < 2) {
            throw new IllegalAccessException("接受数据长度不正确！");
        }

        int len = rapdu.length;
        return rapdu[len - 2] == (byte) 0x6A && rapdu[len - 1] == (byte) 0x82;
    }

    /**
     * 判断指令执行是否成功 如果指定APDU以"9000"为结尾，那么命令执行成功
     *
     * @param rapdu
     * @return 成功true，失败false
     */
    public static boolean isSuccess(byte[] rapdu) {

        if (rapdu == null || rapdu.length < 2) {
            return false;
        }

        int len = rapdu.length;
        // Only the exact pair 90 00 counts as success; for example, a response ending in 90 01
        // returns false.
        if (rapdu[len - 2] == (byte) 0x90 && rapdu[len - 1] == (byte) 0x00) {
            return true;
        }

        return false;
    }

    /**
     * 去除APDU指令执行结果末尾的900X状态字，只返回对应的值
     *
     * @param rapdu
     * @return
     */
    public static byte[] stripStatusWord(byte[] rapdu) {
        int len = rapdu.length;
        // Precondition: rapdu must hold at least two bytes, or the array size is negative and
        // allocation fails. A bare 90 00 yields an empty array.
        byte[] buffer = new byte[len - 2];
        ByteUtil2.copyBytes(rapdu, 0, buffer, 0, len - 2);
        return buffer;
    }

    /**
     * 去除APDU指令执行结果末尾的900X状态字，只返回对应的值，返回Hex字符串
     *
     * @param rapdu
     * @return
     */
    public static String dataHex(byte[] rapdu) {
        return HexUtil.toHexString(stripStatusWord(rapdu));
    }

    public static String stripHeaderHex(byte[] data) {
        String ret = bodyHex(data);
        int len = ret.length();
        // After the status word is removed, this also drops the first four hex characters, which
        // are the first two data bytes. For example, 01 02 0A 0B 90 00 gives "0A0B".
        ret = ret.substring(4, len);
        return ret;
    }

    /**
     * 去除APDU指令执行结果末尾的900X状态字，只返回对应的值，返回Hex字符串
     *
     * @param rapdu
     * @return
     */
    public static String bodyHex(byte[] rapdu) {
        return HexUtil.toHexString(stripStatusWord(rapdu));
    }

}
