/*
 * Static helpers for big-endian integer packing, uppercase hex encoding and decoding,
 * bounds-checked array copying, and reading unsigned shorts and encoded strings at an offset.
 * bytesToShort and bytesToString both go through copyBytes, so its range checks apply to them.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu;

/**
 *  字节数组转换工具
 */
public class ByteUtil2 {

    /*
     * java int 2 byte
     */
    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Byte 0 takes the highest eight bits, so 0x12345678 becomes {12, 34, 56, 78}.
            int offset = (src.length - 1 - i) * 8;
            src[i] = (byte) ((value >> offset) & 0xFF);
        }
        return src;
    }

    /*
     * java byte 2 hex
     */
    public static String bytesToHex(byte[] bytes) {
        char[] buff = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            char tmpChar1 = (char) (((bytes[i] & 0xF0) >> 4) & 0xF);
            // Each nibble 0-15 maps to '0'-'9' or 'A'-'F', so {0A, FF} yields "0AFF".
            buff[2 * i] = tmpChar1 > 9 ? (char) (tmpChar1 + 'A' - 10) : (char) (tmpChar1 + '0');

            char tmpChar = (char) (bytes[i] & 0xF);
            buff[2 * i + 1] = tmpChar > 9 ? (char) (tmpChar + 'A' - 10) : (char) (tmpChar + '0');
        }
        return new String(buff);
    }

    /*
     * java byte[] to int
     */
    public static int bytesToInt(byte[] src) {
        int res = 0;
        for (int i = 0; i < src.length; i++) {
            // Byte i is shifted as if the array held four bytes, so shorter input lands in the
            // high bits: {01, 02} gives 0x01020000.
            res = res + ((src[i] & 0xff) << (8 * (3 - i)));
        }
        return res;
    }

    // 字节数组拷贝
    public static void copyBytes(byte[] fromBytes, int offsetFrom, byte[] toBytes, int offsetTo, int length) {
        // Both end positions are checked before any byte is written, so a call that throws leaves
        // the target untouched.
        if (offsetTo + length > toBytes.length) {
            throw new RuntimeException("目标字节数组所分配的长度不够");
        }
        if (offsetFrom + length > fromBytes.length) {
            throw new RuntimeException("源字节数组的长度与要求复制的长度不符");
        }
        for (int i = 0; i < length; i++) {
            toBytes[offsetTo + i] = fromBytes[offsetFrom + i];
        }
    }

    //16进制字符串转字节数组
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();

        // An odd-length string gets a leading zero, so "ABC" decodes as "0ABC" to {0A, BC}; an
        // empty string gives an empty array.
        if ((len % 2) != 0) {
            hex = "0" + hex;
            len = hex.length();
        }

        byte[] bytes = new byte[len];

        int destLen = len;

        if (len >= 2) {
            destLen = len / 2;
        }

        byte[] dest = new byte[destLen];

        byte[] src = hex.getBytes();

        for (int i = 0; i < hex.length() / 2; i++) {
            int high = 0;
            int low = 0;
            // Lowercase and uppercase letters are both accepted by offsetting from 'a' or 'A' and
            // adding 10.
            if (src[i * 2] >= 0x30 && src[i * 2] <= 0x39) {
                high = src[i * 2] - 0x30;
            } else if (src[i * 2] >= 'a' && src[i * 2] <= 'z') {
                high = src[i * 2] - 'a';
                high += 10;
            } else {
                high = src[i * 2] - 'A';
                high += 10;
            }
            if (src[i * 2 + 1] >= 0x30 && src[i * 2 + 1] <= 0x39) {
                low = src[i * 2 + 1] - 0x30;
            } else if (src[i * 2 + 1] >= 'a' && src[i * 2 + 1] <= 'z') {
                low = src[i * 2 + 1] - 'a';
                low += 10;
            } else {
                low = src[i * 2 + 1] - 'A';
                low += 10;
            }
            dest[i] = (byte) ((high << 4) + low);
        }
        return dest;
    }

    /**
     * 将符合java short类型定义的数字，从字节流中读取出来
     *
     * @param b      字节流
     * @param offset 字节流偏移量
     * @return
     */
    public static int bytesToShort(byte[] b, int offset) {
        int a = 0;
        byte[] bb = new byte[2];
        copyBytes(b, offset, bb, 0, 2);
        for (int i = 0; i < 2; i++) {
            // Reads two bytes big-endian without sign extension, so {FF, FE} gives 65534; the
            // offset must leave two bytes or copyBytes throws.
            a += (bb[i] & 0xff) << (8 * (1 - i));
        }
        return a;
    }

    /**
     * 从字节流中读取字符串
     *
     * @param source     源字节流
     * @param offset     信息在字节流中的偏移量
     * @param length     字节长度
     * @param encoding 字符编码
     * @return
     */
    public static String bytesToString(byte[] source, int offset, int length, String encoding) {
        String result = null;
        try {
            byte[] bb = new byte[length];
            copyBytes(source, offset, bb, 0, length);
            result = new String(bb, encoding);
        } catch (Exception e) {
            // Any failure, including an out-of-range slice or an unknown encoding name, is printed
            // and turns into a null return.
            e.printStackTrace();
        }
        return result;
    }


}
