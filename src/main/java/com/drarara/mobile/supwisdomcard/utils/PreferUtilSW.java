/*
 * Wraps one private SharedPreferences file with typed getters and savers, and keeps a per-customer
 * user-info record in encrypted form. The save path triple-DES-encrypts the UserInfoVo's
 * toString() under SW_PUBLIC_KEY and stores it under a key built from outId and customerCode. The
 * read path Base64-decodes and decrypts that text, falls back to the entry with an empty customer
 * code, and parses the result as JSON into a UserInfoVo. Every write uses commit(), so it finishes
 * before the call returns.
 */
package com.drarara.mobile.supwisdomcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceCoreTripleDESEncry;
import cn.drarara.hce.util.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.Locale;
import java.util.Map;

public class PreferUtilSW {
    public static final String KEY_CACHE_PAY_RESULT_MSGID = "pay_result_msgid";
    public static final String KEY_CACHE_PAY_SUCESS_VOICECONTENT = "pay_voice_content";
    public static final String PERSONPREFERENCES = "SUPWISDOM_VIRTUAL_CARD_PREFER";
    static final String KEY_CACHE_USERINFO_SUPWISDOM = "cn.drarara.hce.core.CACHE_HCESUPWISDOM_USERINFO";//用户账号信息缓存

    private SharedPreferences mSharedPreferences;

    /**
     * Prefers the application context so that this object does not hold on to an Activity, and
     * falls back to the given context when there is none.
     */
    public PreferUtilSW(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.mSharedPreferences = appContext.getSharedPreferences(
                    PERSONPREFERENCES, Context.MODE_PRIVATE);
        } else {
            this.mSharedPreferences = context.getSharedPreferences(
                    PERSONPREFERENCES, Context.MODE_PRIVATE);
        }
    }

    private String getHceSupwisdomUserInfoCacheKey(String customerCode,String outId) {
        // Example: outId "42" with a blank customerCode gives KEY_CACHE_USERINFO_SUPWISDOM +
        // "_42_", while customerCode "abc" gives a key ending in "_42_abc".
        return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_USERINFO_SUPWISDOM, outId, StringUtils.isBlank(customerCode) ? "" : customerCode);
    }

    /**
     * 从缓存里获取用户账号信息字符串
     */
    private String getHceSupwisdomUserInfoCacheStr(String customerCode,String outId) {
        String result = null;

        try {
            result = this.getString(this.getHceSupwisdomUserInfoCacheKey(customerCode, outId), "");
            // The entry saved without a customer code is tried only when a customer code was given
            // and its own entry is blank.
            if (StringUtils.isBlank(result) && StringUtils.isNotBlank(customerCode)) {
                result = this.getString(this.getHceSupwisdomUserInfoCacheKey("", outId), "");
            }
            // The stored text is Base64-decoded, then decrypted, and the bytes are turned back
            // into a String with the platform default charset.
            return new String(HceCoreTripleDESEncry.decrypt(Base64.decode(result.getBytes(), Base64.DEFAULT),
                    HceCoreTripleDESEncry.SW_PUBLIC_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            // If decoding or decryption throws, the raw stored text is returned unchanged so
            // json4Obj can still try it; only an empty entry gives null.
            if(!TextUtils.isEmpty(result)){
               return result;
            }
        }

        return null;
    }

    /**
     * Returns null both for blank input and for any parse error, so callers cannot tell missing
     * data from unreadable data.
     */
    private static <T> T json4Obj(String jsonStr, Class<T> clazz) {
        if (StringUtils.isBlank(jsonStr))
            return null;
        try {
            return JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void clear() {
        this.mSharedPreferences.edit().clear().commit();
    }

    public void deleteForKey(String key) {
        this.mSharedPreferences.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return this.mSharedPreferences.getAll();
    }

    /**
     * The varargs default may be omitted. Only its first element is used, and without it the
     * result falls back to false.
     */
    public boolean getBoolean(String key, boolean...defValue) {
        boolean value;
        if (defValue.length > 0) {
            value = this.mSharedPreferences.getBoolean(key, defValue[0]);
        } else {
            value = this.mSharedPreferences.getBoolean(key, false);
        }
        return value;
    }

    public int getInt(String key, int...defValue) {
        int value;
        if (defValue.length > 0) {
            value = this.mSharedPreferences.getInt(key, defValue[0]);
        } else {
            value = this.mSharedPreferences.getInt(key, 0);
        }
        return value;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * With no default given, a missing key yields "" rather than null.
     */
    public String getString(String key, String...defValue) {
        String value;
        if (defValue.length > 0) {
            value = this.mSharedPreferences.getString(key, defValue[0]);
        } else {
            value = this.mSharedPreferences.getString(key, "");
        }
        return value;
    }

    /**
     * 获取hce用户账号信息
     */
    public UserInfoVo getSupwisdomUserInfoCache4Hce(String customerCode,String outId) {
        return json4Obj(this.getHceSupwisdomUserInfoCacheStr(customerCode,outId), UserInfoVo.class);
    }

    public void saveBoolean(String key, boolean value) {
        this.mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 保存或清除hce用户账号信息
     * @param vo		若为空则为清除，否则为保存
     */
    public void saveHceSupwisdomUserInfoCache(String customerCode,String outId,UserInfoVo vo) {
        // A null vo removes only the entry under this exact customerCode and outId key. The
        // fallback entry with an empty customer code is left in place.
        if (vo == null) {
            this.deleteForKey(this.getHceSupwisdomUserInfoCacheKey(customerCode, outId));
        } else {
            try {
                // The stored value comes from vo.toString(), and the read path parses it as JSON
                // into a UserInfoVo, so that output has to be such JSON. If encryption fails, the
                // error is only printed and any older entry stays.
                String newVo = HceCoreTripleDESEncry.encrypt(vo.toString(), HceCoreTripleDESEncry.SW_PUBLIC_KEY);
                this.saveString(this.getHceSupwisdomUserInfoCacheKey(customerCode, outId), newVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveInt(String key, int value) {
        this.mSharedPreferences.edit().putInt(key, value).commit();
    }

    public void saveLong(String key,long value) {
        this.mSharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        this.mSharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * Despite its name, this reads a long. A call with no default, or with an int default,
     * resolves to the int overload above, so pass a long such as 0L to reach this one.
     */
    public long getInt(String key, long...defValue) {
        long value;
        if (defValue.length>0) {
            value = this.mSharedPreferences.getLong(key, defValue[0]);
        } else {
            value = this.mSharedPreferences.getLong(key, 0l);
        }
        return value;
    }
}
