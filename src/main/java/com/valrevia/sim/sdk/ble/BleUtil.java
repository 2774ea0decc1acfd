/*
 * Byte helpers for the BLE packet code, plus a holder for one decoded packet header.
 * PacketUnpacker fills the instance fields with the type, last-packet flag and index it parses
 * from each header byte. The static methods pull the device name out of an advertising record, log
 * bytes as hex, and turn hex text into bytes for SimConfig.deriveKey.
 */
package com.valrevia.sim.sdk.ble;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class BleUtil {
    /**
     * As set by PacketUnpacker: flag is true on a message's final packet, index ranges 0–31 (5
     * bits), and type ranges 0–3 (2 bits).
     */
    private boolean flag;
    private int index;
    private int type;

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Walks length-type-value fields, where each length byte counts the type byte plus the data.
     * It returns the data of the first field of type 8 or 9 as UTF-8 and skips all other types. It
     * returns null at a zero length byte, when the type byte would fall past the end, or when no
     * such field exists. Example: 05 09 then four data bytes gives length 5, type 9, and those 4
     * bytes decoded.
     */
    public static String parseLocalName(byte[] scanRecord) {
        int length = scanRecord.length;
        int i = 0;
        while (i < length) {
            int typeIndex = i + 1;
            int fieldLength = scanRecord[i] & 0xFF;
            if (fieldLength == 0 || typeIndex >= length) {
                return null;
            }
            byte fieldType = scanRecord[typeIndex];
            switch (fieldType) {
                case 8:
                case 9:
                    return decodeName(scanRecord, typeIndex + 1, fieldLength - 1);
                default:
                    // The next field starts past this field's length byte and its fieldLength
                    // bytes, that is at i + 1 + fieldLength.
                    i = typeIndex + fieldLength;
                    break;
            }
        }
        return null;
    }

    /**
     * A declared length that runs past the array end throws IndexOutOfBoundsException, which
     * becomes null here. The UnsupportedEncodingException catch exists because the charset-name
     * constructor declares that checked exception.
     */
    public static String decodeName(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ScannerServiceParser", "Unable to convert the complete local name to UTF-8", e);
            return null;
        } catch (IndexOutOfBoundsException e2) {
            Log.e("ScannerServiceParser", "Error when reading complete local name", e2);
            return null;
        }
    }

    /**
     * Logs bytes as uppercase two-digit hex, each followed by a space; for example {0x0A, -1} logs
     * "0A FF ". Both locks are on BleUtil.class, so concurrent calls log one at a time.
     */
    public static synchronized void logHex(String tag, byte[] data) {
        synchronized (BleUtil.class) {
            String hex = "";
            try {
                for (byte b : data) {
                    hex = new StringBuilder(String.valueOf(hex)).append(String.format("%02X ", new Object[]{Byte.valueOf(b)})).toString();
                }
                Log.e(tag, hex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes each pair of characters into one byte, and an odd trailing character is ignored; for
     * example "1aF" gives 0x1A. A character outside 0-9, a-f, A-F keeps the previous nibble, which
     * starts at 0. So "zz" gives 00, and "1Fzz" gives 1F 1F.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        // 非十六进制字符时保留上一次的值
        int high = 0;
        int low = 0;
        for (int i = 0; i < length; i++) {
            int charIndex = i << 1;
            int highChar = hex.charAt(charIndex);
            if (highChar >= '0' && highChar <= '9') {
                high = highChar - 48;
            } else if (highChar >= 'a' && highChar <= 'f') {
                high = (highChar - 97) + 10;
            } else if (highChar >= 'A' && highChar <= 'F') {
                high = (highChar - 65) + 10;
            }
            charIndex++;
            int lowChar = hex.charAt(charIndex);
            if (lowChar >= '0' && lowChar <= '9') {
                low = lowChar - 48;
            } else if (lowChar >= 'a' && lowChar <= 'f') {
                low = (lowChar - 97) + 10;
            } else if (lowChar >= 'A' && lowChar <= 'F') {
                low = (lowChar - 65) + 10;
            }
            // high and low are each 0–15, so the sum fits in 8 bits. Values from 0x80 up become
            // negative bytes.
            bytes[i] = (byte) ((high << 4) + low);
        }
        return bytes;
    }
}
