/*
 * Generates an offline payment code for a user and institution. When the generator's errorCode is
 * not 700, it reports a status string to the server through the query RPC and turns the server
 * reply into a resultCode on the returned Bundle. generateCode validates the request and calls
 * CodeGenerateSelector. mapErrorToStatus turns the errorCode into a status, which is written into
 * the request's options as refreshDouRes. Depending on the RPC reply, the method may then
 * regenerate once or remove the locally stored code.
 */
package com.alipay.android.phone.inside.universalcode.plugin.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.helper.CodeGenerateSelector;
import com.alipay.android.phone.inside.universalcode.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.inside.universalcode.helper.QueryCodeRpcHelper;
import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateCodeService extends AbstractInsideService {

    private Bundle buildFailureBundle(int resultCode) {
        Bundle result = new Bundle();
        result.putString("success", "N");
        result.putInt("resultCode", resultCode);
        return result;
    }

    public Bundle generateCode(JSONObject params) throws Exception {
        // optString returns an empty string for a missing key, so a null params and an absent or
        // empty alipayUserId both end here with 7003.
        if (null == params || TextUtils.isEmpty(params.optString("alipayUserId"))) {
            LoggerFactory.getTraceLogger().warn("inside", "userId or params is null, params = " + params);
            return buildFailureBundle(7003);
        }

        if (!EnvInfoUtils.checkAccountConsistency(params)) {
            LoggerFactory.getTraceLogger().warn("inside", "账户一致性校验失败");
            return buildFailureBundle(7003);
        }

        String institutionCode = params.optString("institutionCode");
        String institutionType = params.optString("institutionType");

        Bundle geneResult = CodeGenerateSelector.generateCode(params);

        // Defaults apply when the selector leaves a key out. Because the default errorCode 700
        // maps to "success" below, a bundle without errorCode is returned at that check with no
        // RPC.
        String generateResult = geneResult.getString("success", "N");
        int errorCode = geneResult.getInt("errorCode", 700);
        String codeValue = geneResult.getString("codeValue", "");


        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Generate").setParam1(String.valueOf(errorCode)).setParam2(institutionCode + "_" + institutionType);


        // Only a "Y" (any case) marks the bundle 7000; the same bundle is returned later, either
        // directly or after the status RPC.
        if ("Y".equalsIgnoreCase(generateResult)) {
            //成功上报码值，后续数据关联可以通过码值
            LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Generate_success").setParam1(codeValue).setParam2(institutionCode + "_" + institutionType);
            geneResult.putInt("resultCode", 7000);
        }

        LoggerFactory.getTraceLogger().info("inside", "生码结果，success: " + generateResult + ", errorCode: " + errorCode);

        //生码状态说明
        String trategeTransform = mapErrorToStatus(errorCode);
        // Only errorCode 700 returns here; every other code, even when success is "Y", goes on to
        // report its status to the server.
        if ("success".equalsIgnoreCase(trategeTransform)) {
            return geneResult;
        }

        JSONObject encryptOptions;
        // A missing options value reads as an empty string, which fails to parse just like
        // malformed text, so both fall back to an empty object.
        try {
            encryptOptions = new JSONObject(params.optString("options"));
        } catch (JSONException e) {
            LoggerFactory.getTraceLogger().error("inside", "options解析失败", e);
            encryptOptions = new JSONObject();
        }

        encryptOptions.put("refreshDouRes", trategeTransform);
        // This replaces options on the caller's params object, and the regeneration below reuses
        // these same params, including refreshDouRes.
        params.put("options", encryptOptions.toString());

        //调用rpc上报生码状态并获取服务端结果
        Bundle queryBundle = QueryCodeRpcHelper.queryCode(params);
        // A successful generation keeps its 7000 result whatever the RPC returned.
        if ("Y".equalsIgnoreCase(generateResult)) {
            return geneResult;
        }

        int queryErrorCode = queryBundle.getInt("errorCode", 0);
        int queryResultCode = queryBundle.getInt("resultCode", 0);

        LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_Generate_Show_result").setParam1(String.valueOf(queryResultCode)).setParam2(institutionCode + "_" + institutionType);


        LoggerFactory.getTraceLogger().info("inside", "rpc结果，errorCode: " + queryErrorCode + ", resultCode: " + queryResultCode);

        //rpc 接口异常
        if (queryErrorCode != 0) {
            geneResult.putInt("resultCode", 7002);
            return geneResult;
        }


        // Example: errorCode 706 maps to "CERT_EXP", and a server reply of 90003 then gives 7004.
        // A 90003 under any other status falls to the last branch instead.
        if ("CERT_EXP".equalsIgnoreCase(trategeTransform) && 90003 == queryResultCode) {
            geneResult.putInt("resultCode", 7004);
        } else if (90004 == queryResultCode) {
            // Regenerates once with the updated params. On success the new bundle is returned with
            // 7000; otherwise the first bundle is marked 7004.
            Bundle bundle = CodeGenerateSelector.generateCode(params);

            String result_succ = bundle.getString("success", "N");
            if ("Y".equalsIgnoreCase(result_succ)) {
                bundle.putInt("resultCode", 7000);
                return bundle;
            }
            geneResult.putInt("resultCode", 7004);
        } else {
            //删除本地缓存码
            String key = OfflineCodeStoreHelper.buildStoreKey(params.optString("alipayUserId"), institutionCode, institutionType);
            OfflineCodeStoreHelper.removeCode(key);
            geneResult.putInt("resultCode", 7001);
        }

        return geneResult;
    }

    @Override
    public Object startForResult(Object request) throws Exception {
        return generateCode((JSONObject) request);
    }

    /**
     * 将生码错误码转换为刷新状态
     */
    public String mapErrorToStatus(int errorCode) {
        // The starting value is always overwritten, because the default branch covers every
        // unlisted code. Example: 704 gives "INIT", 718 gives "SECURITY_NEED", and 703 gives
        // "ERROR".
        String transform = "INIT";
        switch (errorCode) {
            case 700:
                transform = "success";
                break;

            case 701:
            case 706:
            case 707:
            case 708:
            case 709:
            case 711:
            case 713:
            case 714:
            case 715:
            case 716:
            case 719:
            case 720:
            case 722:
            case 723:
                transform = "CERT_EXP";
                break;

            case 702:
                transform = "READ_CERT_FAILED";
                break;

            case 704:
            case 705:
            case 717:
                transform = "INIT";
                break;

            case 718:
                transform = "SECURITY_NEED";
                break;

            default:
                transform = "ERROR";
                break;
        }

        return transform;
    }

}
