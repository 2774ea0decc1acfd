/*
 * Keeps one JSON record per user and institution as a file under the app's files directory, in the
 * DouOfflineCode folder, named by an MD5 hex key. Records are written by saveDouCodeRes or
 * saveObject, read by loadStoredCode, and removed by deleteStoredCode. Byte fields are kept as
 * JSON number arrays and turned back into bytes by optBytes.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.universalcode.model.DouCodeResPB;
import com.alipay.android.phone.inside.universalcode.utils.BytesUtils;
import com.alipay.android.phone.inside.universalcode.utils.FileUtils;
import com.alipay.android.phone.inside.universalcode.utils.SecurityGuardUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineCodeStoreHelper {
    /**
     * Value returned by the save methods on success; they return 702 on failure.
     */
    public static int successCode;
    private static String tag = OfflineCodeStoreHelper.class.getSimpleName();
    private static String storeDir = "DouOfflineCode";

    public OfflineCodeStoreHelper() {
    }

    /**
     * Hashes "buyerId_instId_instType", so the file name does not contain the ids themselves;
     * getBytes uses the platform default charset. Returns an empty string if MD5 is unavailable.
     */
    public static String buildStoreKey(String buyerId, String instId, String instType) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(buyerId).append("_").append(instId).append("_").append(instType);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestBytes = md.digest(builder.toString().getBytes());
            return BytesUtils.toHexString(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            LoggerFactory.getTraceLogger().error(tag, "NoSuchAlgorithmException");
            return "";
        }
    }

    public static void deleteStoredCode(String storeKey) {
        // The result of delete is not checked.
        String path = LauncherApplication.getInstance().getFilesDir() + File.separator + storeDir + File.separator + storeKey;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean writeStoredFile(String storeKey, String fileContent) {
        return FileUtils.writeStringToFile(storeKey, storeDir, fileContent);
    }

    /**
     * A missing or empty file, or content that is not a JSON object, gives null; callers treat
     * null as no record.
     */
    public static JSONObject loadStoredCode(String storeKey) {
        String path = LauncherApplication.getInstance().getFilesDir() + File.separator + storeDir + File.separator + storeKey;
        File file = new File(path);
        String fileContent = file.exists() ? FileUtils.readFileToString(file) : null;
        if (TextUtils.isEmpty(fileContent)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(fileContent);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(tag, "parseObject failed! " + e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Replaces any previous record. userPriKey is encrypted before writing; both byte fields are
     * stored as JSON arrays of numbers, read back by optBytes. Any failure returns 702.
     */
    public static int saveDouCodeRes(String storeKey, DouCodeResPB douCodeRes) {
        try {
            // The old record is removed before writing, so it is gone even when the write then
            // returns false.
            deleteStoredCode(storeKey);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("instCert", new JSONArray(douCodeRes.instCert.toByteArray()));
            jsonObject.put("expDate", douCodeRes.expDate);
            jsonObject.put("keyAlg", douCodeRes.keyAlg);
            jsonObject.put("userPriKey", new JSONArray(SecurityGuardUtils.encryptData(douCodeRes.userPriKey)));
            jsonObject.put("refreshDate", douCodeRes.refreshDate);
            jsonObject.put("limitNum", douCodeRes.limitNum);
            jsonObject.put("limitPeriod", douCodeRes.limitPeriod);
            jsonObject.put("version", douCodeRes.version);
            return writeStoredFile(storeKey, jsonObject.toString()) ? successCode : 702;
        } catch (Exception e) {
            return 702;
        }
    }

    /**
     * Returns a byte field saved by saveDouCodeRes, or null when it is missing.
     */
    public static byte[] optBytes(JSONObject storedResult, String name) {
        JSONArray array = storedResult.optJSONArray(name);
        if (array == null) {
            return null;
        }
        byte[] bytes = new byte[array.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Signed values round-trip through the cast, so a stored -56 becomes the byte -56; an
            // element that is not a number becomes 0.
            bytes[i] = (byte) array.optInt(i);
        }
        return bytes;
    }

    /**
     * Serializes with fastjson and, unlike saveDouCodeRes, does not catch exceptions.
     */
    public static int saveObject(String storeKey, Object object) {
        deleteStoredCode(storeKey);
        return writeStoredFile(storeKey, JSON.toJSONString(object)) ? successCode : 702;
    }
}
