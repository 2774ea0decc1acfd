package com.valrevia.sim.sdk.ble;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class BleUtil {
    private boolean flag;
    private int index;
    private int type;

    public final int getType() {
        return this.type;
    }

    public final void setType(int i) {
        this.type = i;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final void setFlag(boolean z) {
        this.flag = z;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public static String parseLocalName(byte[] bArr) {
        int length = bArr.length;
        int i = 0;
        while (i < length) {
            int i2 = i + 1;
            int fieldLength = bArr[i] & 0xFF;
            if (fieldLength == 0 || i2 >= length) {
                return null;
            }
            byte b2 = bArr[i2];
            switch (b2) {
                case (byte) 8:
                case (byte) 9:
                    return decodeName(bArr, i2 + 1, fieldLength - 1);
                default:
                    i = i2 + fieldLength;
                    break;
            }
        }
        return null;
    }

    public static String decodeName(byte[] bArr, int i, int i2) {
        try {
            return new String(bArr, i, i2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Exception exception = e;
            String str = "ScannerServiceParser";
            String str2 = "Unable to convert the complete local name to UTF-8";
            Log.e(str, str2, exception);
            return null;
        } catch (IndexOutOfBoundsException e2) {
            IndexOutOfBoundsException indexOutOfBoundsException = e2;
            String str3 = "ScannerServiceParser";
            String str4 = "Error when reading complete local name";
            Log.e(str3, str4, indexOutOfBoundsException);
            return null;
        }
    }

    public static synchronized void logHex(String str, byte[] bArr) {
        synchronized (BleUtil.class) {
            String str2 = "";
            try {
                for (byte b : bArr) {
                    str2 = new StringBuilder(String.valueOf(str2)).append(String.format("%02X ", new Object[]{Byte.valueOf(b)})).toString();
                }
                Log.e(str, str2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        // 非十六进制字符时保留上一次的值
        int high = 0;
        int low = 0;
        for (int i = 0; i < length; i++) {
            int i2 = i << 1;
            int charAt = str.charAt(i2);
            if (charAt >= '0' && charAt <= '9') {
                high = charAt - 48;
            } else if (charAt >= 'a' && charAt <= 'f') {
                high = (charAt - 97) + 10;
            } else if (charAt >= 'A' && charAt <= 'F') {
                high = (charAt - 65) + 10;
            }
            i2++;
            int charAt2 = str.charAt(i2);
            if (charAt2 >= '0' && charAt2 <= '9') {
                low = charAt2 - 48;
            } else if (charAt2 >= 'a' && charAt2 <= 'f') {
                low = (charAt2 - 97) + 10;
            } else if (charAt2 >= 'A' && charAt2 <= 'F') {
                low = (charAt2 - 65) + 10;
            }
            bArr[i] = (byte) ((high << 4) + low);
        }
        return bArr;
    }
}
