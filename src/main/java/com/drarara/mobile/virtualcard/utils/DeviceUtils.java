/*
 * Static helpers over an application Context that init stores; init must run first, or every call
 * throws a NullPointerException on appContext. getDeviceId returns the id saved in private
 * preferences, else the platform ANDROID_ID, else a random UUID, and saves whichever it chose so
 * later calls return the same value. getScreenWidth reads the pixel width from the display
 * metrics.
 */
package com.drarara.mobile.virtualcard.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息工具类，使用前需 init(Context)
 */
public class DeviceUtils {

    private static final String PREF_NAME = "virtual_card_device";
    private static final String KEY_DEVICE_ID = "device_id";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        // Prefers the application context so the static field holds no Activity, falling back to
        // the given context when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 设备号：ANDROID_ID，取不到时生成一个UUID并保存，之后保持不变
     */
    public static String getDeviceId() {
        SharedPreferences sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // Dashes removed, so a 36-character UUID becomes 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an immediately following call already reads this value.
        sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }
}
