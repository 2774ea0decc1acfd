/*
 * Polls the server for the outcome of a shown payment code and maps the action in the reply to a
 * resultCode Bundle. Per-code polling state lives in the PollDataManager singleton, keyed by
 * codeValue. A call needs saved state, is refused once that state is done, and may send at most
 * one RPC per 2000 ms. The instance fields hold the current request's codeValue and institution
 * values so that buildResultBundle can log each result with them.
 */
package com.alipay.android.phone.inside.universalcode.plugin.service;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.inside.universalcode.helper.PollCodeRpcHelper;
import com.alipay.android.phone.inside.universalcode.helper.PollDataManager;
import com.alipay.android.phone.inside.universalcode.helper.QueryCodeRpcHelper;
import com.alipay.android.phone.inside.universalcode.model.CodePollingStatusModel;
import com.alipay.android.phone.inside.universalcode.model.QueryBuyerRes;

import org.json.JSONObject;

public class PollCodeService extends AbstractInsideService {

    private String institutionCode = "";
    private String institutionType = "";
    private String codeValue = "";

    public Bundle pollCode(JSONObject params) throws Exception {
        // This returns before the fields are set, so the result log carries values from this
        // instance's previous call, or empty strings on the first call.
        if (null == params || TextUtils.isEmpty(params.optString("alipayUserId"))) {
            LoggerFactory.getTraceLogger().warn("inside", "userId or params is null");
            return buildBundle(8003);
        }
        codeValue = params.optString("codeValue");
        institutionCode = params.optString("institutionCode");
        institutionType = params.optString("institutionType");

        if (TextUtils.isEmpty(codeValue)) {
            LoggerFactory.getTraceLogger().warn("inside", "codeValue is null");
            return buildBundle(8003);
        }

        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Polling").setParam1(codeValue).setParam2(institutionCode + "_" + institutionType);

        //检查当前码的轮询状态
        CodePollingStatusModel pollingStatus = PollDataManager.getInstance().getPollingStatus(codeValue);
        // Missing state gives 8007, the same code as an unrecognized action.
        if (null == pollingStatus) {
            LoggerFactory.getTraceLogger().warn("inside", "pollingStatus is null");
            return buildBundle(8007);
        }
        if (pollingStatus.done) {
            return buildBundle(8005);
        }
        // Example: last poll at 10000 ms and now 11500 ms gives 1500 < 2000, so the result is 8004
        // and no RPC is sent. Because pollTime is saved before the RPC, a failed RPC still starts
        // a new 2000 ms window.
        if (SystemClock.elapsedRealtime() - pollingStatus.pollTime < 2000) {
            return buildBundle(8004);
        }
        pollingStatus.pollTime = SystemClock.elapsedRealtime();
        PollDataManager.getInstance().savePollingStatus(codeValue, pollingStatus);

        // In status 2 the saved message is sent to the server instead of codeValue, while the
        // state stays keyed by codeValue.
        String code = pollingStatus.status == 2 ? pollingStatus.message : codeValue;
        //rpc 轮询
        QueryBuyerRes queryOrResponse = PollCodeRpcHelper.queryBuyer(code, institutionCode, institutionType);
        // A null response gives 8002 without marking the state done, so a call after 2000 ms polls
        // again.
        if (null == queryOrResponse) {
            return buildBundle(8002);
        }

        boolean queryOrNo = queryOrResponse.queryOrNo;
        // A true queryOrNo gives 8008 and leaves polling open.
        if (queryOrNo) {
            return buildBundle(8008);
        }

        // Every response past this point ends polling for this code, so later calls return 8005
        // whatever the action was.
        pollingStatus.done = true;
        PollDataManager.getInstance().savePollingStatus(codeValue, pollingStatus);

        String action = queryOrResponse.action;

        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Polling_refreshCert").setParam1(codeValue).setParam2(institutionCode + "_" + institutionType).setParam3(action);


        LoggerFactory.getTraceLogger().info("inside", "轮询action: " + action);
        // equalsIgnoreCase is false for a null action, which then falls through to the final 8007.
        if ("DOU_INIT".equalsIgnoreCase(action) || "DOU_CLOSE".equalsIgnoreCase(action)) {
            //业务需要讲本地缓存的码废弃掉
            String userId = params.optString("alipayUserId");
            storeOfflineCode(userId, institutionCode, institutionType);
            return buildBundle(8001);
        }

        if ("DOU_REFRESH_CER".equalsIgnoreCase(action)) {
            // The query result is not read; the caller gets 8007 on this path.
            QueryCodeRpcHelper.queryCode(params);
            return buildBundle(8007);
        }


        if ("DOU_SET_TIME".equalsIgnoreCase(action)) {
            return buildBundle(8006);

        }

        //轮询支付成功回调
        if ("soundWavePaySuccessPush".equalsIgnoreCase(action)) {
            JSONObject sdkResultJsonObject = new JSONObject();
            // putOpt skips a null sdkBizData, which leaves the result as "{}".
            sdkResultJsonObject.putOpt("sdkBizData", queryOrResponse.sdkBizData);

            return buildResultBundle(8000, sdkResultJsonObject.toString());
        }

        return buildBundle(8007);
    }

    @Override
    public Object startForResult(Object request) throws Exception {
        return pollCode((JSONObject) request);
    }

    private Bundle buildBundle(int resultCode) {
        return buildResultBundle(resultCode, "");
    }

    /**
     * Every pollCode result passes through here, so each is logged with the current fields and its
     * code.
     */
    private Bundle buildResultBundle(int resultCode, String value) {
        Bundle result = new Bundle();
        result.putInt("resultCode", resultCode);
        result.putString("result", value);

        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Polling_result").setParam1(codeValue).setParam2(institutionCode + "_" + institutionType).setParam3(String.valueOf(resultCode));

        return result;
    }

    /**
     * 删除本地缓存码
     */
    private void storeOfflineCode(String userId, String institutionCode, String institutionType) {
        // Removes the cached code stored under the key built from the user id and institution
        // pair.
        String key = OfflineCodeStoreHelper.buildStoreKey(userId, institutionCode, institutionType);
        OfflineCodeStoreHelper.removeCode(key);
    }

}
