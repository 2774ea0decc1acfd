/*
 * Queries the server for offline code data and reports the outcome as an Android Bundle. queryCode
 * gathers caller parameters from a JSON object plus configuration values. sendQueryRequest packs
 * them into a QueryCodeRpcRequest, and callQueryRpc turns that into the protobuf request and calls
 * showDyComp through an RPC proxy. buildResponse saves any returned code material through
 * OfflineCodeStoreHelper before copying the status fields. An RpcException is logged and becomes a
 * null response, which queryCode maps to an error Bundle; every method is static and no state is
 * shared.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.model.DyCompShowPbRequestPB;
import com.alipay.android.phone.inside.universalcode.model.DyCompShowPbResultPB;
import com.alipay.android.phone.inside.universalcode.model.DynamicCodeCompShowFacade;
import com.alipay.android.phone.inside.universalcode.model.EntryStringString;
import com.alipay.android.phone.inside.universalcode.model.MapStringString;
import com.alipay.android.phone.inside.universalcode.rpc.QueryCodeRpcRequest;
import com.alipay.android.phone.inside.universalcode.rpc.QueryCodeRpcResponse;
import com.alipay.mobile.common.rpc.RpcException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QueryCodeRpcHelper {
    private static final String LOG_TAG = "QueryCodeRpcHelper";

    /**
     * params supplies the user id, institutionCode, institutionType and two nested JSON strings,
     * options and extInfos. The returned Bundle always has success as Y or N. resultCode is added
     * when a response came back, and errorCode only when a local failure code was set, such as a
     * store failure, or 731 when the RPC threw.
     */
    public static Bundle queryCode(final JSONObject params) {
        LoggerFactory.f().d(LOG_TAG, "startQueryCode");
        //================== 获取上下文参数 ================
        String userId = params.optString("alipayUserId");
        String tid = RunningConfig.a(false);
        String key = params.optString("institutionCode");
        String institutionType = params.optString("institutionType");
        String sourceId = StaticConfig.b();
        String comVersion = StaticConfig.c();
        String clientVersion = StaticConfig.f();

        Map<String, String> options = new HashMap<String, String>();
        Map<String, String> extInfos = new HashMap<String, String>();

        // This is set before the caller's extInfos are merged, so a caller entry named insideFlag
        // replaces this Y.
        extInfos.put("insideFlag", "Y");

        //options
        JSONObject optionsJson = new JSONObject();
        // A missing options key yields an empty string, which the JSONObject constructor rejects.
        // The exception is logged and the empty object created above is kept, so no options are
        // sent.
        try {
            optionsJson = new JSONObject(params.optString("options"));
        } catch (Exception e) {
            LoggerFactory.f().a(LOG_TAG, "options 解析失败", e);
        }

        //extInfos
        JSONObject extInfosJson = new JSONObject();
        try {
            extInfosJson = new JSONObject(params.optString("extInfos"));
        } catch (Exception e) {
            LoggerFactory.f().a(LOG_TAG, "extParams 解析失败", e);
        }

        // Values go through optString, so numbers, booleans and nested objects arrive as their
        // string forms, matching the string-only maps of the request.
        Iterator<String> sit = optionsJson.keys();
        while(sit.hasNext()) {
            String keyName = sit.next();
            options.put(keyName, optionsJson.optString(keyName));
        }

        Iterator<String> iter = extInfosJson.keys();
        while (iter.hasNext()) {
            String keyName = iter.next();
            extInfos.put(keyName, extInfosJson.optString(keyName));
        }

        //================== 构造请求对象 ================

        final QueryCodeRpcResponse response = QueryCodeRpcHelper.sendQueryRequest(
                key,
                institutionType,
                "codec_double_offline_code",
                sourceId,
                "00000004",
                comVersion,
                clientVersion,
                options,
                extInfos,
                userId,
                tid);

        // sendQueryRequest returns null only after catching RpcException, and that case is
        // reported as error code 731 with no resultCode key.
        if (response == null) {
            return errorBundle(731);
        }

        Bundle result = new Bundle();
        result.putString("success", response.success ? "Y" : "N");
        // resultCode passes the server value through. errorCode is a local code from
        // buildResponse: 712 for an empty store key, or whatever a save returned.
        result.putInt("resultCode", response.resultCode.intValue());
        if (response.errorCode != null) {
            result.putInt("errorCode", response.errorCode);
        }

        return result;
    }

    /**
     * 查询双码rpc接口
     */
    private static QueryCodeRpcResponse sendQueryRequest(String key,
                                             String institutionType,
                                             String codeType,
                                             String sourceId,
                                             String sourceType,
                                             String comVersion,
                                             String clientVersion,
                                             Map<String, String> options,
                                             Map<String, String> extInfos,
                                             String userId,
                                             String tid) {
        // Only RpcException is caught here. Unchecked exceptions from the call or from saving
        // reach queryCode's caller.
        try {
            QueryCodeRpcRequest request = new QueryCodeRpcRequest();
            request.institutionCode = key;
            request.institutionType = institutionType;
            request.codeType = codeType;
            request.sourceId = sourceId;
            request.sourceType = sourceType;
            request.compVersion = comVersion;
            request.clientVersion = clientVersion;
            request.extInfos = extInfos;
            request.options = options;
            request.userId = userId;
            request.tid = tid;

            DyCompShowPbResultPB data = QueryCodeRpcHelper.callQueryRpc(request);

            return buildResponse(userId, key, institutionType, data);
        } catch (RpcException e) {
            // Records a behavior event tagged with key and type joined by an underscore, for
            // example K1_T for key K1 and type T, with the exception message attached.
            LoggerFactory.d().a("universalcode", BehaviorType.EVENT, "OUCode_show_exp")
                    .b(key + "_" + institutionType).c(e.getMsg());
            LoggerFactory.f().d(LOG_TAG, "RPC_EXCEPTION");
            return null;
        }
    }

    /**
     * 调用查询rpc
     * @throws RpcException
     */
    private static DyCompShowPbResultPB callQueryRpc(QueryCodeRpcRequest request) throws RpcException {
        // A proxy for DynamicCodeCompShowFacade is fetched from the common RPC service on every
        // call. The request is then copied field by field into DyCompShowPbRequestPB, and
        // showDyComp performs the remote call.
        try {
            DynamicCodeCompShowFacade rpc = CommonServiceFactory.getInstance().getRpcService()
                    .getRpcProxy(DynamicCodeCompShowFacade.class);

            DyCompShowPbRequestPB req = new DyCompShowPbRequestPB();
            req.userId = request.userId;
            req.tid = request.tid;
            req.institutionCode = request.institutionCode;
            req.institutionType = request.institutionType;
            req.codeType = request.codeType;
            req.sourceId = request.sourceId;
            req.sourceType = request.sourceType;
            req.compVersion = request.compVersion;
            req.clientVersion = request.clientVersion;
            // Empty maps become null, so those protobuf fields stay unset instead of being sent
            // empty.
            req.extInfos = toMapStringString(request.extInfos);
            req.options = toMapStringString(request.options);

            return rpc.showDyComp(req);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 将参数转成MapStringString，空参数返回null
     */
    private static MapStringString toMapStringString(final Map<String, String> origin) {
        if (origin == null || origin.isEmpty()) {
            return null;
        }

        MapStringString all = new MapStringString();
        all.entries = new ArrayList<>();
        // Entries follow HashMap key order, which is unspecified. Keys with a null value are
        // skipped, so a map holding only nulls gives a MapStringString with an empty entries list
        // rather than null.
        for (final String key : origin.keySet()) {
            if (origin.get(key) == null) {
                continue;
            }

            EntryStringString item = new EntryStringString();
            item.key = key;
            item.value = String.valueOf(origin.get(key));
            all.entries.add(item);
        }

        return all;
    }

    /**
     * A null result yields a response with every field unset. When a result exists, store failures
     * go into errorCode, while success, resultCode, resultMsg and dynamicCode are still copied
     * from the server.
     */
    private static QueryCodeRpcResponse buildResponse(String userId, String key, String institutionType, DyCompShowPbResultPB result) {
        QueryCodeRpcResponse response = new QueryCodeRpcResponse();
        if (result != null) {
            // The store key is built from the user, the institution code and the type. If it is
            // empty, nothing is saved and errorCode becomes 712, but the server fields below are
            // still copied.
            String storeKey = OfflineCodeStoreHelper.buildStoreKey(userId, key, institutionType);
            if (TextUtils.isEmpty(storeKey)) {
                response.errorCode = 712;
            } else {
                // Code material is saved only when resultCode is 90004. douCodeRes is checked
                // first, so when both are present only it is saved. Any save return other than
                // successCode becomes errorCode.
                if (90004 == result.resultCode.intValue()) {
                    //存数据
                    if (result.douCodeRes != null) {
                        int resultCode = OfflineCodeStoreHelper.saveDouCodeRes(storeKey, result.douCodeRes);
                        if (resultCode != OfflineCodeStoreHelper.successCode) {
                            response.errorCode = resultCode;
                        }
                    } else if (result.douMixCodeRes != null){
                        int resultCode = OfflineCodeStoreHelper.saveObject(storeKey, result.douMixCodeRes);
                        if (resultCode != OfflineCodeStoreHelper.successCode) {
                            response.errorCode = resultCode;
                        }
                    }
                }
            }
            response.success = result.success;
            response.resultCode = result.resultCode;
            response.resultMsg = result.resultMsg;
            response.dynamicCode = result.dynamicCode;
        }
        return response;
    }

    /**
     * Used when there is no response at all: success is N, errorCode is set, and resultCode is
     * absent.
     */
    private static Bundle errorBundle(int errorCode){
        Bundle result = new Bundle();
        result.putString("success", "N");
        result.putInt("errorCode", errorCode);
        return result;
    }
}
