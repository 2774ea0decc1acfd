/*
 * Reports offline authorization state from the per-user config: unauthorized unless the code is
 * open and both auth info and auth date are stored; otherwise authorized until the stored date is
 * reached, then timed out.
 */
package com.drarara.mobile.v8.business;

import android.text.TextUtils;

import com.drarara.mobile.v8.config.UserConfigV8;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 离线授权状态查询类
 */
public class VirtualCardV8Business  {

    /**
     * 未授权
     */
    public static final int auth_status_unauthorized = 0;
    /**
     * 已授权
     */
    public static final int auth_status_authorized = 1;
    /**
     * 已授权超时
     */
    public static final int auth_status_authorized_timeout = 2;

    /**
     * 查询授权状态
     */
    public int queryOfflineAuthStatus() throws Exception {
        if (!UserConfigV8.get().getOpenStatus()) {
            return auth_status_unauthorized;
        }
        if (TextUtils.isEmpty(UserConfigV8.get().getAuthInfo()) || TextUtils.isEmpty(UserConfigV8.get().getAuthDate())) {
            return auth_status_unauthorized;
        }
        // The date is read as yyyyMMdd in the default time zone, which gives midnight at the start
        // of that day, so from that midnight on the status is timeout. A malformed date makes
        // parse throw ParseException out of this method.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(format.parse(UserConfigV8.get().getAuthDate()));
        if (Calendar.getInstance().getTimeInMillis() <= endDate.getTimeInMillis()) {
            return auth_status_authorized;
        } else {
            return auth_status_authorized_timeout;
        }
    }

}
