/*
 * Per-user key-value store for the offline code feature, holding the school keys and code, the
 * user's key pair, the open flag and authorization info. get builds a new instance on each call,
 * naming the store after the shared config's file name plus the current user's customer code and
 * id serial, so each user's values stay apart. init must run, and the shared user info must be
 * set, before get.
 */
package com.drarara.mobile.v8.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.config.ConfigManagerImplSp;
import com.drarara.mobile.v8.entity.UserInfoV8;

public class UserConfigV8 extends ConfigManagerImplSp {

    /**
     * Static context used by every get call; set by init.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private UserConfigV8(Context context, String name) {
        super(context, name);
    }

    public static UserConfigV8 get() {
        // User info is parsed again on every call, so switching the stored user switches which
        // store later calls open.
        UserInfoV8 userInfoV8 = JSON.parseObject(VirtualCardConfigV8.get().getUserInfo(), UserInfoV8.class);
        // Example: customer code "C1" and id serial "S2" give the name "virtual.card.v8C1S2".
        String key = VirtualCardConfigV8.FILE_NAME + userInfoV8.getCustomerCode() + userInfoV8.getIdSerial();
        return new UserConfigV8(mContext, key);
    }

    /**
     * Storage keys; renaming one makes values saved under the old key unreadable.
     */
    private static final String schoolPubKey = "schoolPubKey";
    private static final String schoolPriKey = "schoolPriKey";
    private static final String schoolCode = "schoolCode";
    private static final String userPubKey = "userPubKey";
    private static final String userPriKey = "userPriKey";
    private static final String openStatus = "openStatus";
    private static final String authInfo = "authInfo";
    private static final String authDate = "authDate";

    /**
     * 学校公钥
     *
     * @return 学校公钥
     */
    public String getSchoolPubKey() {
        return getString(schoolPubKey, "");
    }

    /**
     * 设置公钥
     *
     * @param value 公钥
     */
    public void setSchoolPubKey(String value) {
        putString(schoolPubKey, value);
    }

    /**
     * 学校私钥
     *
     * @return 私钥
     */
    public String getSchoolPriKey() {
        return getString(schoolPriKey, "");
    }

    /**
     * 设置私钥
     *
     * @param value 私钥
     */
    public void setSchoolPriKey(String value) {
        putString(schoolPriKey, value);
    }

    /**
     * 学校编码
     *
     * @return 学校编码
     */
    public String getSchoolCode() {
        return getString(schoolCode, "");
    }

    /**
     * 设置学校编码
     *
     * @param value 学校编码
     */
    public void setSchoolCode(String value) {
        putString(schoolCode, value);
    }

    /**
     * 客户公钥
     *
     * @return 客户公钥
     */
    public String getUserPubKey() {
        return getString(userPubKey, "");
    }

    /**
     * 设置客户公钥
     *
     * @param value 客户公钥
     */
    public void setUserPubKey(String value) {
        putString(userPubKey, value);
    }

    /**
     * 客户私钥
     *
     * @return 客户私钥
     */
    public String getUserPriKey() {
        return getString(userPriKey, "");
    }

    /**
     * 设置客户私钥
     *
     * @param value 客户私钥
     */
    public void setUserPriKey(String value) {
        putString(userPriKey, value);
    }

    /**
     * 开启状态
     *
     * @return 开启状态
     */
    public boolean getOpenStatus() {
        // Defaults to false when never set, which queryOfflineAuthStatus reads as unauthorized.
        return getBoolean(openStatus, false);
    }

    /**
     * 设置开启状态
     *
     * @param value 开启状态
     */
    public void setOpenStatus(boolean value) {
        putBoolean(openStatus, value);
    }

    /**
     * 授权信息
     *
     * @return 授权信息
     */
    public String getAuthInfo() {
        // An empty value here also makes queryOfflineAuthStatus return unauthorized.
        return getString(authInfo, "");
    }

    /**
     * 设置授权信息
     *
     * @param value 授权信息
     */
    public void setAuthInfo(String value) {
        putString(authInfo, value);
    }

    /**
     * 授权日期
     *
     * @return 授权日期
     */
    public String getAuthDate() {
        return getString(authDate, "");
    }

    /**
     * 设置授权日期
     *
     * @param value 授权日期
     */
    public void setAuthDate(String value) {
        // Expected as yyyyMMdd, the pattern queryOfflineAuthStatus parses.
        putString(authDate, value);
    }
}
