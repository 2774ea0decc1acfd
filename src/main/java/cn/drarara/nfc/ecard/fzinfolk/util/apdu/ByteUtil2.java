/*
 * Static byte-array helpers for APDU work: big-endian conversions between int and bytes, hex
 * encoding and decoding, reversal, bounds-checked copying, and reading an unsigned short or a
 * string at an offset. copyBytes is the shared building block for readUnsignedShort, bytesToString
 * and ApduResponse. reverseHexString chains HexUtil's decoding and encoding around reverseBytes.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.apdu;

public class ByteUtil2 {

    public static int value;

    /**
     * 将int类型的值转换为大端序的4字节数组
     *
     * @param i 要转换的int值
     * @return byte[]   转换后的字节数组
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        // The most significant byte goes first, so 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * 将字节数组转换为String类型的数据
     *
     * @param bytes 要转换的字节数组
     * @return String   转换后的结果
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Each nibble above 9 gets 55 added to land on 'A' to 'F', and each other nibble gets
            // 48 to land on '0' to '9'. For example, 0x3C gives "3C" in upper case.
            chars[2 * i] = (char) (((bytes[i] & 0xF0) >> 4) & 0xF);
            if (chars[2 * i] > 9) {
                chars[2 * i] += (65 - 10);
            } else {
                chars[2 * i] += 48;
            }
            chars[2 * i + 1] = (char) (bytes[i] & 0xF);
            if (chars[2 * i + 1] > 9) {
                chars[2 * i + 1] += (65 - 10);
            } else {
                chars[2 * i + 1] += 48;
            }
        }
        return new String(chars);
    }

    /**
     * 将一个字节数组颠倒排列并返回得到的新数组
     *
     * @param bytes 要颠倒的字节数组
     * @return byte[]   颠倒后的新数组
     */
    public static byte[] reverseBytes(byte[] bytes) {
        byte[] bss = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i += 1) {
            // Index i takes the mirrored element, so the middle element of an odd-length array
            // stays in place.
            bss[i] = bytes[bytes.length - i - 1];
        }
        return bss;
    }

    /**
     * 将大端序的字节数组转换为int数据
     *
     * @param bytes 要转换的字节数组
     * @return int  转换后的int值
     */
    public static int bytesToInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Byte i is shifted by 8*(3-i), so four bytes form a big-endian int. A shorter array
            // fills only the high bytes: {0x01, 0x02} gives 0x01020000.
            result += (bytes[i] & 0xff) << (8 * (3 - i));
        }
        return result;
    }

    /**
     * 字节数组copy 其中包括检查操作
     *
     * @param srcBytesArray  源数组 长度要>= srcPos+ length
     * @param srcPos         源数组中起始复制位置
     * @param destBytesArray 目标数组 长度要>= destPos + length
     * @param destPos        目标数组中存放的起始位数
     * @param length         要复制的长度
     */
    public static void copyBytes(byte[] srcBytesArray, int srcPos, byte[] destBytesArray,
                                 int destPos, int length) {
        // Both length checks run before any byte is written, so an overlong request leaves the
        // destination unchanged.
        if (destPos + length > destBytesArray.length) {
            throw new RuntimeException("目标字节数组所分配的长度不够");
        }
        if (srcPos + length > srcBytesArray.length) {
            throw new RuntimeException("源字节数组的长度与要求复制的长度不符");
        }
        for (int i = 0; i < length; i++) {
            destBytesArray[destPos + i] = srcBytesArray[srcPos + i];
        }
    }

    /**
     * 颠倒十六进制字符串，如D51B 转化成 1BD5
     *
     * @param str
     * @return
     */
    public static String reverseHexString(String str) {
        try {
            // "D51B" decodes to {0xD5, 0x1B}, reverses, and becomes "1BD5". Any RuntimeException
            // prints a stack trace and returns the input unchanged.
            return HexUtil.bytesToHex(reverseBytes(HexUtil.hexToBytes(str)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 十六进制串转化为byte数组
     *
     * @param hexStr the String containing the encoded hex string
     * @return the byte array
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr.length() % 2 != 0) {
            hexStr = "" + hexStr;
        }
        int iOut, iIn, iLen = hexStr.length();
        byte[] abOut = new byte[iLen];
        // A one-character string gets a one-byte result, and the loop below runs zero times, so
        // that byte stays 0.
        byte[] result = new byte[iLen < 2 ? iLen : iLen / 2];
        // abHex存放Hex的ASCII码
        byte[] abHex = hexStr.getBytes();
        for (int i = 0; i < hexStr.length() / 2; i++) {
            // The first character of each pair is the high nibble. Characters other than digits
            // and lowercase letters are not rejected and go through the uppercase branch. For
            // example, "1f" gives (1 << 4) + 15 = 0x1F.
            if (abHex[i * 2] >= '0' && abHex[i * 2] <= '9') {
                iIn = abHex[i * 2] - '0';
            } else if (abHex[i * 2] >= 'a' && abHex[i * 2] <= 'z') {
                iIn = abHex[i * 2] - 'a';
                iIn += 10;
            } else {
                iIn = abHex[i * 2] - 'A';
                iIn += 10;
            }
            iOut = iIn << 4;
            if (abHex[i * 2 + 1] >= '0' && abHex[i * 2 + 1] <= '9') {
                iIn = abHex[i * 2 + 1] - '0';
            } else if (abHex[i * 2 + 1] >= 'a' && abHex[i * 2 + 1] <= 'z') {
                iIn = abHex[i * 2 + 1] - 'a';
                iIn += 10;
            } else {
                iIn = abHex[i * 2 + 1] - 'A';
                iIn += 10;
            }
            iOut += iIn;
            result[i] = (byte) iOut;
        }
        return result;
    }

    /**
     * 从byte数组中取两个字节后返回无符号short数
     *
     * @param buf
     * @param offset
     * @return
     */
    public static int readUnsignedShort(byte[] buf, int offset) {
        byte[] temp = new byte[2];

        // copyBytes throws when fewer than two bytes remain at offset.
        copyBytes(buf, offset, temp, 0, 2);

        int separator = 0;

        for (int i = 0; i < 2; i++) {
            // The first byte is the high byte, so {0xFF, 0x01} gives 65281. Masking with 0xFF
            // keeps the result in 0 to 65535.
            separator += (temp[i] & 0xFF) << ((2 - i - 1) * 8);
        }

        return separator;
    }

    /**
     * Copies size bytes from offset and decodes them with the named charset. A bounds failure or
     * an unknown charset prints a stack trace and returns null, so callers must check for null.
     */
    public static String bytesToString(byte[] buf, int offset, int size, String encode) {
        try {
            byte[] temp = new byte[size];

            copyBytes(buf, offset, temp, 0, size);

            return new String(temp, encode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
