/*
 * Collects device facts for callers: identifiers, model and brand, network addresses, screen
 * metrics, language and OS release. Most methods are independent static reads from Build,
 * Settings.Secure, the telephony service or the default display. getMacAddress builds on
 * getLocalIpAddress: it resolves that address, asks for the matching interface's hardware address
 * and formats it through bytesToHex. fetchPublicIp is the only asynchronous member: it does its
 * network read on a new thread and hands the answer back on the activity's UI thread through
 * IpCallback.
 */
package com.belvaza.common.lib.statusbar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息类
 */
public class DeviceInfo {
    /**
     * 获取设备唯一ID
     */
    public static String getDeviceId(Context context) {
        // The telephony identifier is read only when READ_PHONE_STATE is granted; otherwise
        // uniqueId stays empty and the fallback below builds one.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uniqueId = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            uniqueId = telephonyManager.getDeviceId();
        }

        // 取不到设备号时，用SIM序列号和ANDROID_ID生成
        if (TextUtils.isEmpty(uniqueId)){
            String tmSerial = "";
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Concatenating onto a string turns a null serial into the text null, so hashCode
                // below always has a string to work on.
                tmSerial = tmSerial + telephonyManager.getSimSerialNumber();
            }

            String androidId = "";
            // ANDROID_ID gets the same concatenation, so a null setting also hashes as the text
            // null.
            androidId = androidId + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Each int hash is sign-extended to a long and fills one half of the UUID: ANDROID_ID
            // gives the high 64 bits and the SIM serial the low 64 bits. toString then prints the
            // usual 8-4-4-4-12 hex groups.
            UUID deviceUuid = new UUID(
                    androidId.hashCode(),
                    tmSerial.hashCode());
            String uuid = deviceUuid.toString();
            Log.d("debug", "uuid="+uuid);
            // The model name is prepended with no separator, so the fallback id is the model text
            // followed directly by the UUID text, and it changes if either ANDROID_ID or the SIM
            // serial changes.
            uniqueId = Build.MODEL+  uuid;
        }
        return uniqueId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 品牌名称
     */
    public static String getBrand() {
        return Build.BRAND;
    }


    public static void fetchPublicIp(final Activity activity, final IpCallback callback) {
        // The HTTP read runs on a new thread, since Android does not allow network calls on the
        // main thread; results are posted back through runOnUiThread so onResult can touch views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String ip;
                    URL url = new URL("http://api.ipify.org");
                    URLConnection connection = url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Only the first line of the response body is kept, and it is null when the
                    // body is empty.
                    final String inputLine = in.readLine();
                    in.close();
                    ip = inputLine;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ip);
                        }
                    });
                } catch (Exception e) {
                    // Any exception, such as no network or an I/O error, is reported as an empty
                    // string instead of being thrown, so the caller gets one onResult call on both
                    // paths.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult("");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Receives the public address on the UI thread; an empty string signals failure.
     */
    public interface IpCallback {
        void onResult(String ip);
    }

    public static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first that is neither loopback nor link-local, which may be IPv4 or IPv6.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.verbose("WifiPreference IpAddress == " + ex.toString());
        }
        // Null means no qualifying address was found or the interface list could not be read.
        return null;
    }

    public static String getMacAddress() {
        String macStr = "";
        try {
            // Any exception in this lookup chain, including a null hardware address reaching
            // bytesToHex, is caught and leaves macStr empty.
            byte[] mac = NetworkInterface.getByInetAddress(InetAddress.getByName(DeviceInfo.getLocalIpAddress())).getHardwareAddress();
            macStr = bytesToHex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(macStr)) {
            // Splits the hex string into colon-separated pairs, e.g. a1b2c3d4e5f6 becomes
            // a1:b2:c3:d4:e5:f6; only the first 12 digits, six bytes, are used.
            StringBuffer sb = new StringBuffer()
                    .append(macStr.substring(0, 2) + ":")
                    .append(macStr.substring(2, 4) + ":")
                    .append(macStr.substring(4, 6) + ":")
                    .append(macStr.substring(6, 8) + ":")
                    .append(macStr.substring(8, 10) + ":")
                    .append(macStr.substring(10, 12));
            return sb.toString();
        }
        return macStr;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length);
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so negative values are shifted into 0..255 before formatting:
            // byte -1 becomes 255, printed as ff.
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            // Values below 16 get a leading zero so every byte takes exactly two characters, e.g.
            // 10 becomes 0a; Integer.toHexString yields lowercase letters.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return String.valueOf(md5str);
    }

    public static String getAndroidId(Activity context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取屏幕像素密度
     */
    public static int getDensityDpi(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.densityDpi;

    }

    public static String getLanguage(Activity activity) {
        // Returns only the language code of the activity's current configuration locale, not the
        // country part.
        return activity.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }



}
