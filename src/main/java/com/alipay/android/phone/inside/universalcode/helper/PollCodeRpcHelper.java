/*
 * Asks the server, through the common RPC service, for the payment result of a displayed offline
 * code. queryBuyer fills a QueryBuyerReq with the code and a JSON string of extra fields, and
 * callQueryRpc sends it through the QueryPayResultRpcFacade proxy. An RpcException is logged as a
 * behavior event plus a trace and becomes a null result.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.model.QueryBuyerReq;
import com.alipay.android.phone.inside.universalcode.model.QueryBuyerRes;
import com.alipay.android.phone.inside.universalcode.model.QueryPayResultRpcFacade;
import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;
import com.alipay.mobile.common.rpc.RpcException;

public class PollCodeRpcHelper {
    private static final String TAG = PollCodeRpcHelper.class.getSimpleName();

    public PollCodeRpcHelper() {
    }

    /**
     * Returns null on an RpcException; instCode is used only in the log parameter, not in the
     * request.
     */
    public static QueryBuyerRes queryBuyer(String codeDynamicStr, String instCode, String instType) {
        QueryBuyerReq req = new QueryBuyerReq();
        req.dynamicId = codeDynamicStr;
        JSONObject extStrJson = new JSONObject();
        extStrJson.put("insideFlag", "Y");
        extStrJson.put("CODE_TYPE", "codec_double_offline_code");
        extStrJson.put("institutionType", instType);
        extStrJson.put("TID_MD5", EnvInfoUtils.getConfigDigest());
        extStrJson.put("insideModel", StaticConfig.getInsideModel());
        extStrJson.put("insideVersion", StaticConfig.getInsideVersion());
        // extInfos is sent as a JSON string, not as a nested object.
        req.extInfos = extStrJson.toString();

        try {
            return callQueryRpc(req);
        } catch (RpcException e) {
            // The event records "instCode_instType" and the error message so failures can be
            // grouped by institution.
            LoggerFactory.getBehaviorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_poll_exp").setParam1(instCode + "_" + instType).setParam2(e.getMsg());
            LoggerFactory.getTraceLogger().printException(TAG, e);
            return null;
        }
    }

    /**
     * Rethrows any exception unchanged; queryBuyer catches only RpcException, so others reach its
     * caller.
     */
    private static QueryBuyerRes callQueryRpc(QueryBuyerReq req) throws RpcException {
        QueryBuyerRes res = null;
        try {
            res = CommonServiceFactory.getInstance().getRpcService().getRpcProxy(QueryPayResultRpcFacade.class).queryBuyerPayResult(req);
        } catch (Exception e) {
            throw e;
        }

        return res;
    }
}
