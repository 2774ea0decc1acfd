/*
 * Reads the app's version code and, through PhoneInfo, telephony identifiers. A failed version
 * lookup gives 0, and PhoneInfo getters return null when the telephony call throws.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class VersionInfo2 {
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Any exception, including a missing package, leaves the code at 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    public static PhoneInfo getPhoneInfo(Context context) {
        return new PhoneInfo(context);
    }

    public static class PhoneInfo {
        TelephonyManager telephonyManager;
        private Integer versionCode;

        public PhoneInfo(Context context) {
            // The telephony service and the version code are both fetched once here; the getters
            // reuse them.
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.versionCode = VersionInfo2.getVersionCode(context);
        }

        public Integer getVersionCode() {
            return this.versionCode;
        }

        public String getSimSerialNumber() {
            // Without the required phone permission the platform throws a SecurityException, which
            // this turns into a null result.
            try {
                return telephonyManager.getSimSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getDeviceId() {
            try {
                return telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
