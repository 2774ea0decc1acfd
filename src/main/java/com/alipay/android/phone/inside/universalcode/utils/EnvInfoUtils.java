/*
 * Static helpers that gather environment details: an account-uniformity check handed to a service
 * call, the local clock corrected by a stored offset, and an MD5 hex digest of a configuration
 * string, formatted through BytesUtils.
 */
package com.alipay.android.phone.inside.universalcode.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class EnvInfoUtils {
    private final static String logTag = "EnvInfoUtils";

    /**
     * Changes the caller's params by setting reLogin to true before the call. Returns true if
     * either flag in the returned Bundle is true, and also returns true when anything throws,
     * including a null result, because isUniform keeps its initial value.
     */
    public static boolean checkAccountUniformity(JSONObject params) {
        // treated as uniform unless the service reports otherwise
        boolean isUniform = true;
        boolean uniformity = false;
        boolean relogInResult = false;
        try {
            params.put("reLogin", true);
            Bundle result = (Bundle) ServiceExecutor.b("COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY", params);

            uniformity = result.getBoolean("uniformity", false);
            relogInResult = result.getBoolean("reLoginResult", false);
            isUniform = uniformity || relogInResult;
        } catch (Throwable t) {
            LoggerFactory.f().c(logTag, t);
        }
        return isUniform;
    }

    public static long getServerTime() {
        long t = System.currentTimeMillis();
        String timespan = EncryptPrefUtil.b("alipay_inside_keys", "server_timespan", "0");

        long ts = Long.parseLong(timespan);
        // The stored offset is in seconds, so it is scaled to milliseconds: an offset of 5 adds
        // 5000 ms, and the default "0" leaves the local time unchanged.
        long result = t + ts * 1000;

        return result;
    }

    /**
     * A null or empty config, or a missing MD5 provider, leaves digest null, which BytesUtils
     * turns into an empty string. Otherwise the 16-byte MD5 of the platform-charset bytes becomes
     * 32 uppercase hex characters.
     */
    public static String getConfigDigest(){
        String config = RunningConfig.a(false);
        byte[] digest = null;
        try {
            if (!TextUtils.isEmpty(config)){
                MessageDigest md = MessageDigest.getInstance("MD5");
                digest = md.digest(config.getBytes());
            }
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.f().d(logTag, "NoSuchAlgorithmException");
        }

        return BytesUtils.toHexString(digest);
    }
}
