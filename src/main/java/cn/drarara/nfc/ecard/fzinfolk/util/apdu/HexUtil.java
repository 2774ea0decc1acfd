/*
 * Converts between byte arrays and hex strings. Several alias names all delegate to one pair of
 * methods.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.apdu;

/**
 * 十六进制与字节数组互转（大写，忽略空格）
 */
public class HexUtil {

    public static String bytesToHex(byte[] bytes) {
        // A null array gives "" instead of throwing.
        if (bytes == null) {
            return "";
        }
        return ByteUtil2.bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        // Spaces are removed first, so "0A FF" becomes "0AFF" and decodes to {0x0A, (byte) 0xFF} =
        // {10, -1}; a null string throws NullPointerException here.
        hex = hex.replace(" ", "");
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex length is odd: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair that is not hex, such as "G1", throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String bytes2HexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }
}
