/*
 * Converts byte arrays to uppercase hexadecimal text, two digits per byte; a null array yields an
 * empty string.
 */
package com.alipay.android.phone.inside.universalcode.utils;

import java.util.Locale;

public class BytesUtils {
    public static String toHexString(byte[] bytes) {
        return formatBytes(bytes, "%02x", false);
    }

    /**
     * Each byte is masked with 0xFF so negative values print as two digits: -1 becomes 255, "%02x"
     * gives "ff", and uppercasing gives "FF". With ignoreHead0 true, zero bytes before the first
     * nonzero one are dropped.
     */
    private static String formatBytes(byte[] bytes, String fmt, boolean ignoreHead0) {
        StringBuffer sb = new StringBuffer();
        if (bytes == null){
            sb.append("");
        } else {
            boolean hasValue = false;
            for (byte b : bytes){
                // skip leading zero bytes only when requested
                if (b == 0 && ignoreHead0 && !hasValue){
                    continue;
                }
                String str = String.format(fmt, b & 0xFF );
                sb.append( str );
                hasValue = true;
            }
        }

        return sb.toString().toUpperCase(Locale.getDefault()).trim();
    }
}
