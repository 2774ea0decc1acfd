/*
 * Encrypts and decrypts byte arrays through the SecurityGuard dynamic data encryption component
 * obtained for the application context. Both methods return null when the manager or the component
 * is unavailable. They differ on library errors: encryptData logs the SecException and rethrows
 * it, while decryptData logs it and returns null.
 */
package com.alipay.android.phone.inside.universalcode.utils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import okio.ByteString;

public class SecurityGuardUtils {
    private final static String logTag = "SecurityGuardUtils";

    /**
     * The okio ByteString is turned into a plain byte array before it is handed to the component.
     */
    public static byte[] encryptData(ByteString data) throws SecException {
        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(LauncherApplication.a());
            if (sgMgr != null) {
                IDynamicDataEncryptComponent dynamicDataEnc = sgMgr.getDynamicDataEncryptComp();
                if (dynamicDataEnc == null) {
                    return null;
                }

                byte[] encryptedData = dynamicDataEnc.dynamicEncryptByteArrayDDp(data.toByteArray());
                return encryptedData;
            }
            return null;
        } catch (SecException e) {
            LoggerFactory.f().d(logTag, "encrypt failed " + e);
            // Rethrowing lets callers tell an encryption error apart from the null returned when
            // the component is missing.
            throw e;
        }
    }

    /**
     * Every failure case ends in null, so a null result cannot tell a missing component from a
     * decryption error.
     */
    public static byte[] decryptData(byte[] data) {
        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(LauncherApplication.a());
            if (sgMgr != null) {
                IDynamicDataEncryptComponent dynamicDataEnc = sgMgr.getDynamicDataEncryptComp();
                if (dynamicDataEnc == null) {
                    return null;
                }

                byte[] protectedData = dynamicDataEnc.dynamicDecryptByteArrayDDp(data);
                return protectedData;
            }
            return null;
        } catch (SecException e) {
            LoggerFactory.f().d(logTag, "decrypt failed " + e);
        }
        return null;
    }
}
