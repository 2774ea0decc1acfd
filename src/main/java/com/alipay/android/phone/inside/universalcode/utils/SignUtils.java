/*
 * Signs data with SM2 through a native library loaded when the class initializes. It passes the
 * key handle as hex text, a purpose of 1 and a fixed 16-byte user identifier written as hex.
 */
package com.alipay.android.phone.inside.universalcode.utils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

public class SignUtils {
    private final static String logTag = "SignUtils";

    /**
     * Returns null if the hex conversion or the native call throws; the error message is logged.
     */
    public static byte[] sign(byte[] keyHandler, byte[] dataToSign){
        byte[] result = null;
        try {
            String keyHandlerHex = BytesUtils.toHexString(keyHandler);
            // DEFAULT_SM2_HEX_UID_16_BYTE = {'1', '2', '3', '4', '5', '6', '7', '8', '1', '2', '3', '4', '5', '6', '7', '8'}
            String default_sm2_hex_uid = "31323334353637383132333435363738";
            result = sm2SignWithUid(keyHandlerHex, dataToSign, 1, default_sm2_hex_uid);
        }catch (Throwable t){
            LoggerFactory.f().d(logTag, "sm2Sign failed" + ": " + t.getMessage());
        }
        return result;
    }

    static {
        // The library must load before sm2SignWithUid can run. A load failure surfaces when the
        // class initializes, not inside the catch in sign.
        System.loadLibrary("credit-decrypt");
    }

    private static native byte[] sm2SignWithUid(String ltkKeyHexHandler,  byte[] dataToSign, int purpose, String userKeyId);
}
