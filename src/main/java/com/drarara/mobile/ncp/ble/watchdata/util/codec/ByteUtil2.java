/*
 * Converts between byte arrays, hex strings, big-endian integers and charset text. copyBytes is
 * the shared bounds-checked copy that readShort, readString and the APDU helpers rely on. Hex
 * output uses uppercase letters, while hex input is read case-insensitively and is padded on the
 * left when its length is odd.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.codec;

/**
 * 字节操作相关的工具类
 *
 */
public class ByteUtil2 {

    /**
     * 将字节数组src的指定部分复制到目标字节数组dst中
     *
     * @param src    源字节数组
     * @param srcPos 源字节数组起始复制下标
     * @param dst    目标字节数组
     * @param dstPos 目标字节数组起始粘贴下标
     * @param length 复制的字节数
     */
    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        // Both limits are checked before any byte is written, so a call that fails these checks
        // leaves dst untouched.
        if ((dstPos + length) > dst.length) {
            throw new RuntimeException("目标字节数组所分配的长度不够");
        }

        if ((srcPos + length) > src.length) {
            throw new RuntimeException("源字节数组的长度与要求复制的长度不符");
        }

        for (int i = 0; i < length; i++) {
            dst[dstPos + i] = src[srcPos + i];
        }
    }

    /**
     * 将以字节为单位的二进制数据转换为十六进制字符串
     *
     * @param bytes
     * @return 转换后的Hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        char[] tmp = new char[bytes.length * 2];

        for (int n = 0; n < bytes.length; n++) {
            // cL holds the high nibble and is written first, followed by cH. For 0x3C, cL is 3,
            // giving '3', and cH is 12, giving 65 + 12 - 10 = 'C', so the output is "3C".
            char cL = (char) ((bytes[n] & 0xF0) >> 4 & 0x0F);
            tmp[n*2] = cL > 9 ? (char)((65 + cL) - 10) : (char)(cL + 48);
            char cH = (char) (bytes[n] & 0x0F);
            tmp[n*2+1] = cH > 9 ? (char)((65 + cH) - 10) : (char)(cH + 48);
        }

        return new String(tmp);
    }

    /**
     * 将Hex字符串转换为以字节为单位的二进制数据
     *
     * @param hexStr Hex格式的字符串
     * @return 转换后的Byte数组
     */
    public static byte[] hexToBytes(String hexStr) {
        byte[] bvalueHex = null;
        int len = hexStr.length();

        // 如果提供的字符串不是偶数长度，则头部补0
        if ((len % 2) != 0) {
            // Padding on the left keeps the numeric value. For example, "ABC" becomes "0ABC" and
            // decodes to 0x0A, 0xBC.
            hexStr = "0" + hexStr;
            len = hexStr.length();
        }

        byte high = 0;
        byte low = 0;

        bvalueHex = new byte[len];
        byte[] byteHex = (len >= 2) ? new byte[len / 2] : new byte[len];

        bvalueHex = hexStr.getBytes();

        for (int n = 0; n < hexStr.length() / 2; n++) {
            // Each character is mapped by range: digits subtract '0', any lowercase letter
            // subtracts 'a' and adds 10, and every other character uses the uppercase formula.
            high = (byte) (bvalueHex[n * 2] >= '0' && bvalueHex[n * 2] <= '9' ?
                    bvalueHex[n * 2] - '0'
                    : bvalueHex[n * 2] >= 'a' && bvalueHex[n * 2] <= 'z' ?
                    bvalueHex[n * 2] - 'a' + 10 : bvalueHex[n * 2] - 'A' + 10);
            low = (byte) (bvalueHex[n * 2 + 1] >= '0' && bvalueHex[n * 2 + 1] <= '9' ?
                    bvalueHex[n * 2 + 1] - '0'
                    : bvalueHex[n * 2 + 1] >= 'a' && bvalueHex[n * 2 + 1] <= 'z' ?
                    bvalueHex[n * 2 + 1] - 'a' + 10 : bvalueHex[n * 2 + 1] - 'A' + 10);
            // high fills the upper nibble. For example, "7F" gives (7 << 4) + 15 = 127.
            byteHex[n] = (byte)((high << 4) + low);
        }
        return byteHex;
    }

    /**
     * @param data 字节数组
     * @param pos  所要转换的位置
     * @return 读出的数据
     */
    public static int readShort(byte[] data, int pos) {
        byte[] buf = new byte[2];
        // copyBytes throws if fewer than two bytes follow pos.
        copyBytes(data, pos, buf, 0, buf.length);
        int iRc = 0;
        for (int i = 0; i < buf.length; i++) {
            // Big-endian order: bytes 01 2C give (1 << 8) + 44 = 300. Masking with 0xFF keeps
            // bytes of 0x80 and above positive, so the result lies in 0..65535.
            iRc = iRc + (((buf[i]) & 0xFF) << ((buf.length - i - 1) * 8));
        }
        return iRc;
    }

    /**
     * @param data   字节数组
     * @param pos    所要转换的位置
     * @param length 读多少个
     * @return 读出的数据
     */
    public static String readString(byte[] data, int pos, int length, String charsec) {
        try {
            byte[] buf = new byte[length];
            copyBytes(data, pos, buf, 0, buf.length);

            return new String(buf, charsec);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 将整型值转换为字节数组
     *
     * @param n 要转换的整型值
     * @return 转换得到的字节数组
     */
    public static byte[] intToBytes(int n) {
        byte[] bytes = new byte[4];

        for (int i = 0; i < 4; i++) {
            // Most significant byte first: 258 becomes 00 00 01 02.
            bytes[i] = (byte) ((n >> ((3 - i) * 8)) & 0xFF);
        }

        return bytes;
    }

    /**
     * 将字节数组转换为整型值
     *
     * @param bytes 要转换的字节数组
     * @return 转换得到的整型值
     */
    public static int bytesToInt(byte[] bytes) {
        int n = 0;

        for (int i = 0; i < bytes.length; i++) {
            // Reverses intToBytes for four-byte input, so 00 00 01 02 gives 258. Shorter input
            // fills the high-order bytes: {0x01} yields 0x01000000.
            n += (bytes[i]& 0x000000FF) << ((3 - i) * 8);
        }

        return n;
    }
}
