/*
 * Shared checks and result builders for code generators. It holds a per-time-window limit on how
 * many codes may be made, two time checks against stored refresh and expiry stamps, and Bundle
 * builders for success and failure. The limit check reads and writes counters inside the stored
 * code data. Callers must pass the same key and JSONObject they loaded, because the object is
 * changed in place and saved under that key.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.os.Bundle;

import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;

import org.json.JSONObject;

/**
 * @ClassName: GenerateCodeHelper
 * @Description: 版本抽象
 */
public abstract class GenerateCodeHelper {

    private static final String TAG = "GenerateCodeHelper";

    /**
     * 返回是否达到生码限制
     *
     * @param key
     * @param codeData
     * @return
     */
    protected boolean isGenLimitReached(String key, JSONObject codeData) {
        try {
            int limitNum = codeData.optInt("limitNum");
            // A limitNum of zero or less, including a missing key, turns the limit off and leaves
            // the counters unsaved.
            if (limitNum <= 0) {
                return false;
            }

            // 达到限生码限制标志， 默认认为达到限制， 即无法生成码值
            boolean limitReached = true;

            int limitPeriod = codeData.optInt("limitPeriod");
            int genNum = codeData.optInt("genNum");
            long lastMarkTime = codeData.optLong("lastMarkTime");

            // Example: limitNum 3, limitPeriod 60, genNum 3, lastMarkTime T. At T+30s genNum
            // becomes 4, which is above 3, so the limit is reached. At T+61s the window restarts
            // at now with genNum 1 and the code is allowed.
            long now = System.currentTimeMillis();
            // 生码是否达到限制
            if (now > lastMarkTime + limitPeriod * 1000) {
                // 当前时间戳大于上次记录时间加上生码限制时间， 则重置统计时间和生码次数
                lastMarkTime = now;
                genNum = 1;
                limitReached = false;
            } else {
                // genNum keeps growing past the limit and is saved too, so further calls stay
                // blocked until the window ends.
                genNum += 1;
                if (genNum <= limitNum) {
                    // 生码限制未达到
                    limitReached = false;
                }
            }

            // 更新生码次数和生码统计时间
            codeData.put("genNum", genNum);
            codeData.put("lastMarkTime", lastMarkTime);
            // The counters are saved whether or not the limit was reached, so the next call sees
            // this attempt.
            OfflineCodeStoreHelper.saveCodeData(key, codeData.toString());
            return limitReached;
        } catch (Throwable e) {
            // 任何异常情况下均需要返回已达到计数限制状态， 防止异常情况导致无限生码
            return true;
        }
    }

    /**
     * 需刷新码是否过期
     */
    protected boolean isRefreshExpired(JSONObject codeData) {
        long refreshTime = codeData.optLong("refreshDate");
        // Strictly greater than refreshDate; a time equal to the stamp is not yet due for refresh.
        return EnvInfoUtils.getCurrentTime() > refreshTime;
    }


    protected boolean isExpired(JSONObject codeData) {
        long expTime = codeData.optLong("expDate");
        // Uses <=, so data whose expDate equals the current time already counts as expired; a
        // missing expDate reads as 0.
        return expTime <= EnvInfoUtils.getCurrentTime();
    }

    /**
     * 成功构造返回值
     *
     * @param codeValue 生成的码值
     * @param errorCode 状态码
     * @return
     */
    protected Bundle buildSuccessBundle(String codeValue, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("success", "Y");
        bundle.putString("codeValue", codeValue);
        bundle.putInt("errorCode", errorCode);
        return bundle;
    }

    /**
     * 失败直接返回的参数值
     */
    protected Bundle buildErrorBundle(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("success", "N");
        bundle.putInt("errorCode", errorCode);
        return bundle;
    }
}
