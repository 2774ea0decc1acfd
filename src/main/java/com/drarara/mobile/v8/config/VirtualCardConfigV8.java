/*
 * Shared store, the same for every user, for the transport key, the key status flag and the
 * current user's info JSON, reached through one lazily created instance. The first get call fixes
 * the context, so init must run before it; a later init does not change an instance that already
 * exists.
 */
package com.drarara.mobile.v8.config;

import android.content.Context;

import com.drarara.mobile.config.ConfigManagerImplSp;

public class VirtualCardConfigV8 extends ConfigManagerImplSp {
    public static final String FILE_NAME = "virtual.card.v8";
    private static VirtualCardConfigV8 instance = null;

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private VirtualCardConfigV8(Context context) {
        super(context, FILE_NAME);
    }

    public static VirtualCardConfigV8 get() {
        // Created with whatever context init last stored; the instance is then kept in the static
        // field and reused.
        if (instance == null) {
            instance = new VirtualCardConfigV8(mContext);
        }
        return instance;
    }


    private static final String transportKey = "transportKey";
    private static final String keyStatus = "keyStatus";
    private static final String userInfo = "userInfo";

    /**
     * 传输密钥
     *
     * @return 传输密钥
     */
    public String getTransportKey() {
        return getString(transportKey, "");
    }

    /**
     * 设置传输密钥
     *
     * @param value 传输密钥
     */
    public void setTransportKey(String value) {
        putString(transportKey, value);
    }

    /**
     * 用户信息
     *
     * @return 用户信息
     */
    public String getUserInfo() {
        // JSON for UserInfoV8, parsed by both V8Service and UserConfigV8.get.
        return getString(userInfo, "");
    }

    /**
     * 设置用户信息
     *
     * @param value 用户信息
     */
    public void setUserInfo(String value) {
        putString(userInfo, value);
    }

    /**
     * 获取密钥状态
     *
     * @return boolean
     */
    public boolean getKeyStatus() {
        // False until V8Service finishes a key exchange; while it is false, each service call runs
        // the exchange again.
        return getBoolean(keyStatus, false);
    }

    /**
     * 设置密钥状态
     *
     * @param value boolean
     */
    public void setKeyStatus(boolean value) {
        putBoolean(keyStatus, value);
    }

}
