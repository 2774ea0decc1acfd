/*
 * Persists per-user, per-school token caches in one private SharedPreferences file, encrypting
 * each JSON string with HceCoreTripleDESEncry before it is stored. Saving builds a key from a
 * prefix, the user ID and the school code, then encrypts and commits; a null value deletes that
 * key instead. Reading tries the school-specific key, falls back to the empty-school key,
 * Base64-decodes and decrypts, then parses with fastjson into AlipayAccessToken or
 * AlipayDataToken. The HCE access-token reader also grades the entry's age against its expires_in.
 */
package com.drarara.mobile.alipaycode.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.util.HceCoreTripleDESEncry;
import cn.drarara.hce.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.alipaycode.bean.AlipayAccessToken;
import com.drarara.mobile.alipaycode.bean.AlipayDataToken;

import java.util.Locale;
import java.util.Map;

/**
 * 本地保存utils
 */
public class PreferUtilAliPayCode {
    public static final String PERSONPREFERENCES = "CAP_SDK_ALI_CODE_PREFER_ALIPAY";

    /**
     * 用户支付数据
     */
    public final static String KEY_CACHE_PAY_RESULT_MSGID = "pay_result_msgid";

    /**
     * 支付宝一卡通标识
     */
    public final static String KEY_CACHE_ALIPAY_GUI_TAG = "ALIPAY_GUI_TAG";

    /**
     * 用户支付accessToken Cache
     */
    final static String KEY_CACHE_USERINFO_ACCESSTOKEN = "cn.drarara.CACHE_ACCESSTOKEN";

    /**
     * 用户支付Token Cache
     */
    final static String KEY_CACHE_USERINFO_TOKEN        = "cn.drarara.CACHE_TOKEN";

    private SharedPreferences mSharedPreferences = null;

    /**
     * Prefers the application context and falls back to the given context when
     * getApplicationContext returns null; both open the same file name, so every instance shares
     * one store.
     */
    public PreferUtilAliPayCode(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.mSharedPreferences = appContext.getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
            return;
        }
        this.mSharedPreferences = context.getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
    }


    /**
     * 得到AccessToken_Cache
     *
     * @param key schoolcode
     */
    private String getAliPayCodeUserCache(String key, String userId) {
        // Returns the decrypted text; if decoding or decryption throws, returns the stored text
        // unchanged when it is non-empty, else null, so an entry saved unencrypted still reads
        // back.
        String originCache = getString(getAliPayUserCacheKey(key, userId), "");

        // Fall back to the entry with no school code when the school-specific entry is blank. For
        // user "u1", "cn.drarara.CACHE_ACCESSTOKEN_u1_10001" falls back to
        // "cn.drarara.CACHE_ACCESSTOKEN_u1_".
        if (StringUtils.isBlank(originCache) && StringUtils.isNotBlank(key)) {
            originCache = getString(getAliPayUserCacheKey("", userId), "");
        }
        try {
            byte[] data = Base64.decode(originCache.getBytes(), Base64.DEFAULT);
            byte[] decryData = HceCoreTripleDESEncry.decrypt(data, HceCoreTripleDESEncry.NC_PUBLIC_KEY);
            String rs = new String(decryData);
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(originCache)) {
                return originCache;
            }
        }
        return null;
    }

    /**
     * 得到Token_Cache
     *
     * @param key schoolcode
     */
    private String getAliPayCodeUserToken(String key, String userId) {
        // Same lookup, fallback and decrypt-or-raw rule as getAliPayCodeUserCache, but under the
        // CACHE_TOKEN prefix, so access tokens and data tokens never share a key.
        String originCache = getString(getAliPayUserCacheToken(key, userId), "");

        if (StringUtils.isBlank(originCache) && StringUtils.isNotBlank(key)) {
            originCache = getString(getAliPayUserCacheToken("", userId), "");
        }
        try {
            byte[] data = Base64.decode(originCache.getBytes(), Base64.DEFAULT);
            byte[] decryData = HceCoreTripleDESEncry.decrypt(data, HceCoreTripleDESEncry.NC_PUBLIC_KEY);
            String rs = new String(decryData);
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(originCache)) {
                return originCache;
            }
        }
        return null;
    }

    /**
     * 取得userCacheKey
     */
    private String getAliPayUserCacheKey(String schoolcode, String userId) {
        // A blank or null school code still leaves the trailing underscore, giving prefix_userId_;
        // a null userId is formatted as the text null and so gets its own key rather than failing.
        return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_USERINFO_ACCESSTOKEN, userId, StringUtils.isBlank(schoolcode) ? "" : schoolcode);
    }

    /**
     * 取得userCacheTokenKey
     */
    private String getAliPayUserCacheToken(String schoolcode, String userId) {
        return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_USERINFO_TOKEN, userId, StringUtils.isBlank(schoolcode) ? "" : schoolcode);
    }


    /**
     * json to objcet
     *
     * @param json JSON字符串
     * @param cls  实体类Type
     * @param <T>  实体类对象
     * @return T
     */
    private static <T> T json4Obj(String json, Class<T> cls) {
        // Blank input returns null without parsing; a parse exception is printed and also yields
        // null, so callers see the same null for missing and corrupt data.
        if (StringUtils.isBlank(json)) return null;
        T obj = null;
        try {
            obj = JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 清理缓存
     */
    public void clear() {
        // Removes every entry in this file, all users' tokens included; commit writes
        // synchronously.
        this.mSharedPreferences.edit().clear().commit();
    }

    public void deleteForKey(String key) {
        this.mSharedPreferences.edit().remove(key).commit();
    }


    public Map<String, ?> getAll() {
        return this.mSharedPreferences.getAll();
    }

    /**
     * Only the first optional default is used and any extra ones are ignored; with none given the
     * default is false. getInt, getLong and getString follow the same rule with 0, 0L and the
     * empty string.
     */
    public boolean getBoolean(String key, boolean... defValue) {
        if (defValue.length > 0) {
            return this.mSharedPreferences.getBoolean(key, defValue[0]);
        }
        return this.mSharedPreferences.getBoolean(key, false);
    }

    public AlipayAccessToken getCapUserInfoCachAccess(String key, String userId) {

        // Returns the parsed token with no age check, unlike getCapUserInfoCache4Hce; null when
        // nothing is stored or the JSON does not parse.
        return json4Obj(getAliPayCodeUserCache(key, userId), AlipayAccessToken.class);
    }


    public AlipayAccessToken getCapUserInfoCache4Hce(String key, String userId) {

        AlipayAccessToken cacheUser = json4Obj(getAliPayCodeUserCache(key, userId), AlipayAccessToken.class);
        if (null != cacheUser) {
            // With expires_in 7200, quaTime is 3600: age 3000 leaves keyExpired false, age 5000
            // sets keyExpired true but still returns the token, and age 8000 returns null. An odd
            // expires_in rounds down, so 7201 also gives 3600; a negative age from a clock set
            // back counts as fresh.
            long cacheTime = System.currentTimeMillis() - cacheUser.getCacheTime() - cacheUser.getOffSet();// 本地存储时间
            long quaTime = cacheUser.getExpires_in() / 2;// 有效时长
            if (cacheTime <= quaTime) {
                LogUtil.d("AccessToken", "AccessToken" + "==" + "false");
                cacheUser.setKeyExpired(false);
            } else if (cacheTime <= cacheUser.getExpires_in()) {
                LogUtil.d("AccessToken", "AccessToken" + "==" + "true");
                cacheUser.setKeyExpired(true);
            } else {
                LogUtil.d("AccessToken", "AccessToken" + "==" + "null");
                cacheUser = null;
            }
        }
        return cacheUser;
    }

    /**
     * Data tokens are returned without any expiry grading.
     */
    public AlipayDataToken getCapUserInfoCacheToken(String key, String userId) {

        return json4Obj(getAliPayCodeUserToken(key, userId), AlipayDataToken.class);
    }


    public int getInt(String key, int... defValue) {
        if (defValue.length > 0) {
            return this.mSharedPreferences.getInt(key, defValue[0]);
        }
        return this.mSharedPreferences.getInt(key, 0);
    }

    public long getLong(String key, long... defValue) {
        if (defValue.length > 0) {
            return this.mSharedPreferences.getLong(key, defValue[0]);
        }
        return this.mSharedPreferences.getLong(key, 0L);
    }

    /**
     * Writes made through the returned object skip the encryption used by the save methods, so the
     * token readers fall back to returning that raw text.
     */
    public SharedPreferences getSharedPreferences() {
        return this.mSharedPreferences;
    }

    public String getString(String key, String... defValue) {
        if (defValue.length > 0) {
            return this.mSharedPreferences.getString(key, defValue[0]);
        }
        return this.mSharedPreferences.getString(key, "");
    }


    /**
     * Null removes only the key for the given school code; the empty-school entry stays and the
     * readers can still fall back to it. If encryption throws, the error is printed and the old
     * entry is left in place.
     */
    public void saveAliPayCodeUserCache(String key, String userId, String cacheData) {

        if (cacheData == null)
            deleteForKey(getAliPayUserCacheKey(key, userId));
        else {
            try {
                cacheData = HceCoreTripleDESEncry.encrypt(cacheData, HceCoreTripleDESEncry.NC_PUBLIC_KEY);
                saveString(getAliPayUserCacheKey(key, userId), cacheData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Token counterpart of saveAliPayCodeUserCache, with the same null-deletes and
     * failure-keeps-old rules under the CACHE_TOKEN prefix.
     */
    public void saveAliPayUserCacheToken(String key, String userId, String cacheData) {

        if (cacheData == null)
            deleteForKey(getAliPayUserCacheToken(key, userId));
        else {
            try {
                cacheData = HceCoreTripleDESEncry.encrypt(cacheData, HceCoreTripleDESEncry.NC_PUBLIC_KEY);
                saveString(getAliPayUserCacheToken(key, userId), cacheData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveBoolean(String key, boolean value) {
        this.mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        this.mSharedPreferences.edit().putInt(key, value).commit();
    }

    public void saveLong(String key, long value) {
        this.mSharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * commit blocks until the write finishes; its success flag is discarded here, as in the other
     * save methods.
     */
    public void saveString(String key, String value) {
        this.mSharedPreferences.edit().putString(key, value).commit();
    }

}
