/*
 * Classifies and slices APDU response byte arrays, treating the last two bytes as the status word
 * and everything before them as data. The check methods compare those trailing bytes with 6A82 and
 * 9000, while the extractors copy out the data part through ByteUtil2.copyBytes and turn it into
 * hex text with HexUtil. normalizeCode maps an error code string, compared in upper case, to a
 * returned code string.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.apdu;

import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;

import java.util.Locale;

/**
 * 响应的解析类 Describe:
 */
public class ApduResponse {
    /**
     * 检查应答APDU返回值是否文件未找到
     *
     * @param response
     * @return
     * @throws IllegalAccessException
     */
    public static boolean isFileNotFound(byte[] response) throws IllegalAccessException {
        // A null or one-byte array throws here, while isSuccess returns false for the same input.
        if (response == null || response.length < 2) {
            throw new IllegalAccessException("");
        }
        // 6A82文件未找到
        return response[response.length - 2] == (byte) 0x6A
                && response[response.length - 1] == (byte) 0x82;
    }

    /**
     * 检查应答APDU返回值是否成功
     *
     * @param response
     * @return 返回是否成功
     */
    public static boolean isSuccess(byte[] response) {
        // 9000正确执行
        return response != null
                && response.length >= 2
                && response[response.length - 2] == (byte) 0x90
                && response[response.length - 1] == (byte) 0x00;
    }

    /**
     * 获取APDU应答外部交易码
     *
     * @param response
     * @return
     */
    public static String getStatusWord(byte[] response) {
        // The status word is the final two bytes, so a response ending 90 00 gives the hex of
        // those two bytes. With fewer than two bytes the copy reaches a negative index and throws.
        byte[] sw = new byte[2];
        ByteUtil2.copyBytes(response, response.length - 2, sw, 0, 2);
        return HexUtil.bytesToHex(sw);
    }

    /**
     * 剥去应答APDU后面的外部交易码
     *
     * @param response
     * @return
     */
    public static byte[] stripStatusWord(byte[] response) {
        // Exactly two bytes gives an empty array. Fewer than two makes the size negative and the
        // allocation throws.
        byte[] data = new byte[response.length - 2];
        ByteUtil2.copyBytes(response, 0, data, 0, data.length);
        return data;
    }

    /**
     * 返回剥去交易码的应答字符串
     */
    public static String getDataHex(byte[] response) {
        return HexUtil.bytesToHex(stripStatusWord(response));
    }

    /**
     * 正常应答后获取去除长度信息的数据体
     *
     * @param response
     * @return
     */
    public static String getDataBodyHex(byte[] response) {
        // Drops the first four hex characters, which are the first two data bytes. For example,
        // response 00 02 AB CD 90 00 gives the data hex of 00 02 AB CD, and substring(4) keeps the
        // hex of AB CD. Fewer than two data bytes throws.
        String hexStr = getHexWithoutSw(response);
        int length = hexStr.length();
        String realData = hexStr.substring(4, length);
        return realData;
    }

    /**
     * 获取去除交易码的字符串
     *
     * @param response
     * @return
     */
    public static String getHexWithoutSw(byte[] response) {
        return HexUtil.bytesToHex(stripStatusWord(response));
    }

    public static String normalizeCode(String error) {
        // Null or empty input returns early, so the upper-casing below never sees null.
        if (StringUtil.isEmpty(error)) {
            return "";
        }

        // A fixed locale keeps the upper-casing independent of the device's default locale.
        String tmp = error.toUpperCase(Locale.CHINA);

        if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else if ("".equals(tmp)) {
            tmp = "";
        } else {
            tmp = "";
        }

        return tmp;
    }
}
