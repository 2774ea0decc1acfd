/*
 * Handles a screen capture of the code. It removes the locally stored code for the user and
 * institution, reports "SECURITY_NEED" as refreshDouRes through the code-query RPC, and maps the
 * RPC reply to a resultCode. Only the validation failure sets success "N"; the other results carry
 * just resultCode.
 */
package com.alipay.android.phone.inside.universalcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.inside.universalcode.helper.QueryCodeRpcHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenCaptureService extends AbstractInsideService {
    private static final String LOG_TAG = "ScreenCaptureService";

    public Bundle captureScreen(JSONObject params) throws Exception {
        Bundle result = new Bundle();

        if (null == params || TextUtils.isEmpty(params.optString("alipayUserId"))) {
            LoggerFactory.getTraceLogger().warn(LOG_TAG, "userId or params is null");
            return buildFailureBundle(9004);
        }

        JSONObject encryptOptions;
        // Unlike optString, getString throws JSONException for a missing key, and that exception
        // propagates out of captureScreen.
        String institutionCode = params.getString("institutionCode");
        String institutionType = params.getString("institutionType");

        //删除本地码并调用rpc获取服务端给的对应策略
        String key = OfflineCodeStoreHelper.buildStoreKey(params.optString("alipayUserId"), institutionCode, institutionType);

        // The cached code is removed before the RPC, whatever its outcome.
        OfflineCodeStoreHelper.removeCode(key);
        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_captureScreen").setParam2(institutionCode + "_" + institutionType);

        try {
            encryptOptions = new JSONObject(params.optString("options"));
        } catch (JSONException e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, "options解析失败", e);
            encryptOptions = new JSONObject();
        }

        // Overwrites any refreshDouRes in the caller's options and writes the result back into
        // params.
        encryptOptions.put("refreshDouRes", "SECURITY_NEED");
        params.put("options", encryptOptions.toString());

        Bundle queryBundle = QueryCodeRpcHelper.queryCode(params);
        int errorCode = queryBundle.getInt("errorCode", 0);
        int resultCode = queryBundle.getInt("resultCode", 0);

        // Missing keys read as 0. Example: errorCode 0 with resultCode 90004 gives 9003, errorCode
        // 0 with resultCode 0 gives 9001, and any nonzero errorCode gives 9002.
        if (errorCode != 0) {
            //rpc 接口异常
            result.putInt("resultCode", 9002);
        } else if (90004 != resultCode) {
            result.putInt("resultCode", 9001);
        } else {
            result.putInt("resultCode", 9003);
        }

        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "Code_captureScreen_Show").setParam1(String.valueOf(resultCode)).setParam2(institutionCode + "_" + institutionType);


        LoggerFactory.getTraceLogger().info(LOG_TAG, "rpc errorCode is " + errorCode + ", resultCode is " + resultCode);
        return result;
    }

    @Override
    public Object startForResult(Object request) throws Exception {
        return captureScreen((JSONObject) request);
    }

    private Bundle buildFailureBundle(int resultCode) {
        Bundle result = new Bundle();
        result.putString("success", "N");
        result.putInt("resultCode", resultCode);
        return result;
    }
}
