/*
 * Runs the universal-code authorization. It checks account consistency, logs in with the supplied
 * open-auth token when in third-party mode, builds an authorization URL and hands it to the wallet
 * app through a scheme jump. The returned authCode becomes a result Bundle. Calls to other
 * services go through startServiceAndWait, which blocks the caller up to 20 seconds each. Every
 * returned Bundle holds an int resultCode: failures add success "N", while the completed path adds
 * a JSON result string.
 */
package com.alipay.android.phone.inside.universalcode.plugin.service;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.commonbiz.login.utils.LoginUtils;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;
import com.alipay.android.phone.inside.wallet.JumpAlipaySchemeProvider;
import com.alipay.android.phone.inside.wallet.model.NotifyResult;
import com.alipay.android.phone.inside.wallet.model.TimeoutException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthService extends AbstractInsideService {

    static final String LOG_TAG = "AuthService";

    /**
     * 组装授权RequestUrl
     */
    private String buildAuthUrl(JSONObject authParams){
        // optString yields "" for absent keys, so a missing field and an empty one both make this
        // return "", which authorize answers with 8001.
        String authBizData = authParams.optString("authBizData");
        String institutionType = authParams.optString("institutionType");
        String institutionCode = authParams.optString("institutionCode");
        String dataToken = authParams.optString("dataToken");
        if(TextUtils.isEmpty(authBizData) || TextUtils.isEmpty(institutionType) ||
                TextUtils.isEmpty(institutionCode) || TextUtils.isEmpty(dataToken)){
            return "";
        }

        String redirect_uri = "https://render.alipay.com/p/w/REDIRECT_PAGE/index.html?";

        Uri.Builder builder = Uri.parse(redirect_uri).buildUpon();

        // institutionCode is sent with an _inside suffix, e.g. ABC becomes ABC_inside.
        builder.appendQueryParameter("institutionCode", institutionCode + "_inside")
               .appendQueryParameter("institutionType", institutionType)
               .appendQueryParameter("sourceId", StaticConfig.getSourceId())
               .appendQueryParameter("sourceType", "00000004")
               .appendQueryParameter("codeType", "codec_double_offline_code")
               .appendQueryParameter("insideFlag", "Y")
               .appendQueryParameter("insideTid", RunningConfig.getTid(false))
               .appendQueryParameter("dataToken", dataToken);

        String redirect_url = builder.toString();
        // authBizData is appended raw after the '?', so it must already be an encoded query
        // string. The whole inner URL then becomes one redirect_uri parameter, which Uri.Builder
        // percent-encodes so its query does not merge into the outer one.
        builder = Uri.parse("https://openauth.alipay.com/oauth2/publicAppAuthorize.htm?" + authBizData).buildUpon();
        builder.appendQueryParameter("redirect_uri", redirect_url);
        return builder.toString();
    }

    /**
     * Maps authToken and alipayUserId onto the login service's openAuthToken and openAuthUserId
     * keys; absent keys become empty strings.
     */
    private Bundle buildLoginParams(JSONObject authDataJson){
        Bundle params = new Bundle();
        try{
            params.putString("openAuthToken", authDataJson.optString("authToken"));
            params.putString("openAuthUserId", authDataJson.optString("alipayUserId"));
            params.putString("insideLoginType", "openAuthTokenLogin");
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().print("inside", e);
        }
        return params;
    }

    @Override
    public Object startForResult(Object bundleParams) throws Exception {
        // Anything other than a JSONObject fails the cast with ClassCastException.
        return authorize((JSONObject) bundleParams);
    }

    public Bundle authorize(JSONObject authdata) throws Exception {
        // A mismatch stops before any login or jump. It reports 8000, the same code as a failed
        // login or a missing authCode.
        if(!EnvInfoUtils.checkAccountUniformity(authdata)) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, "dealUniformity failed");
            return buildFailResult(8000);
        }

        // Stays empty outside third-party mode, so the jump then sends an empty loginId.
        String userId = "";

        String institutionCode = authdata.optString("institutionCode");
        String institutionType = authdata.optString("institutionType");

        if(OutsideConfig.isThirdPartyMode()){
            Bundle loginParam = buildLoginParams(authdata);
            // Blocks up to 20 seconds; on timeout or exception the bundle stays empty for
            // isLoginSuccess to judge.
            Bundle outerLoginResult = startServiceAndWait("LOGIN_EXTERNAL_SERVICE", loginParam);
            if(!LoginUtils.isLoginSuccess(outerLoginResult)){
                LoggerFactory.getMonitorLogger().addBehavior("universalcode", BehaviorType.EVENT, "OUCode_3rd_TokenLogin_Fail").setParam2(institutionCode + "_" + institutionType);
                LoggerFactory.getTraceLogger().error(LOG_TAG, "三方授权登录失败");
                return buildFailResult(8000);
            }
            userId = RunningConfig.getUserId();
        }

        String authURL = buildAuthUrl(authdata);
        if(TextUtils.isEmpty(authURL)) {
            return buildFailResult(8001);
        }
        try {
            LoggerFactory.getTraceLogger().info(LOG_TAG, "跳端授权");
            NotifyResult outterAuthResult = jumpToAlipay(authURL, userId);
            // An authLoginResult from the jump is forwarded to the login-processing service before
            // the code is read. That call waits, but its result is ignored and does not change the
            // outcome.
            if(hasAuthLoginResult(outterAuthResult)) {
                Bundle authLoginResultBundle = outterAuthResult.getBundle("authLoginResult");
                Bundle loginProcessParamsBundle = new Bundle();
                loginProcessParamsBundle.putString("requestType", "processAuthLoginResponse");
                loginProcessParamsBundle.putBundle("authLoginResult", authLoginResultBundle);
                startServiceAndWait("LOGIN_PROCESS_ALIPAY_PARAMS_SERVICE", loginProcessParamsBundle);
            }

            // A null NotifyResult or a missing authResult bundle gives ""; a bundle without
            // authCode gives null, which isEmpty also treats as empty.
            Bundle authResultBundle = getAuthResultBundle(outterAuthResult);
            String authCode = extractAuthCode(authResultBundle);

            // authCode "abc" gives 9000 and result {"authCode":"abc"}. A null code gives 8000 and
            // {}, because putOpt skips null values.
            int resultCode = 8000;
            if(!TextUtils.isEmpty(authCode)){
                resultCode = 9000;
            }
            JSONObject authStatus = new JSONObject();
            authStatus.putOpt("authCode", authCode);

            // These log lines record only *** or "", never the code itself.
            LoggerFactory.getMonitorLogger().addBehavior("universalcode", BehaviorType.EVENT, OutsideConfig.isThirdPartyMode() ? "OUCode_3rdauth_result" : "OUCode_second_auth_result").setParam1(TextUtils.isEmpty(authCode) ? "" : "***")
                       .setParam2(institutionCode + "_" + institutionType);

            LoggerFactory.getTraceLogger().info(LOG_TAG, "authCode:" + (TextUtils.isEmpty(authCode) ? "" : "***"));
            return buildResult(resultCode, authStatus.toString());

        } catch (TimeoutException e) {
            // Only TimeoutException becomes 5000; other exceptions propagate out of authorize.
            return buildFailResult(5000);
        }
    }

    private boolean hasAuthLoginResult(NotifyResult notifyResult) {
        if(notifyResult == null) {
            return false;
        }
        Bundle resultBundle = notifyResult.getBundle("authLoginResult");
        return resultBundle != null;
    }

    private NotifyResult jumpToAlipay(String authUrl, String userId) throws Exception {
        try {
            Map<String,String> privParams = new HashMap<String, String>();
            privParams.put("authURL", authUrl);
            privParams.put("loginId", userId);
            privParams.put("deviceEnv", toJsonString(RunningConfig.getDeviceEnv()));
            privParams.put("insideEnv", RunningConfig.getInsideEnv(false));
            privParams.put("mqpScheme", " ");

            JumpAlipaySchemeProvider jumper = new JumpAlipaySchemeProvider();
            return jumper.jumpScheme(getContext(), "common_biz_auth", userId, privParams);
        } catch(Exception e) {
            // Rethrown unchanged so authorize can still catch TimeoutException separately.
            LoggerFactory.getTraceLogger().print(LOG_TAG, e);
            throw e;
        }
    }

    private Bundle getAuthResultBundle(NotifyResult notifyResult) {
        if(notifyResult == null) {
            return null;
        }

        Bundle authResult = notifyResult.getBundle("authResult");
        return authResult;
    }

    private String extractAuthCode(Bundle authResult) {
        if(authResult == null) {
            return "";
        }

        String authCode = authResult.getString("authCode");
        return authCode;
    }

    /**
     * JSONObject.put drops a key whose value is null.
     */
    private String toJsonString(Map<String, String> map) throws Exception{
        JSONObject jsonObj = new JSONObject();
        for(String key : map.keySet()){
            jsonObj.put(key, map.get(key));
        }
        return jsonObj.toString();
    }

    /**
     * Starts the named service and blocks up to 20 seconds for its callback.
     */
    private Bundle startServiceAndWait(String serviceName, Bundle params){
        // The lock and the bundle are shared with the callback, which may run on another thread.
        // The callback copies its result in, then notifies.
        final Object lock = new Object();
        final Bundle resultBundle = new Bundle();
        ServiceExecutor.startService(serviceName, params, new IInsideServiceCallback(){
            public void onResult(Bundle result) {
                LoggerFactory.getTraceLogger().info(LOG_TAG, "startLogin result：" + result);
                resultBundle.putAll(result);
                synchronized(lock){
                    lock.notifyAll();
                }
            }
            @Override
            public void onException(Throwable e) {
                // Only wakes the waiter, so the caller receives an empty bundle.
                LoggerFactory.getExceptionLogger().addException(LOG_TAG, "LoginAuthEndEx", e);
                synchronized(lock){
                    lock.notifyAll();
                }
            }

            @Override
            public void onComplted(Object result) {
                // A non-Bundle result throws ClassCastException inside the callback.
                this.onResult((Bundle) result);
            }
        });

        synchronized(lock){
            try{
                // Waits at most 20000 ms. On timeout or an interrupt, the method returns whatever
                // resultBundle holds at that moment, possibly nothing.
                lock.wait(20000L);
            }catch(Throwable e){
                LoggerFactory.getExceptionLogger().addException(LOG_TAG, "StartServiceWaitEx", e);
            }
        }

        return resultBundle;
    }

    /**
     * Failure bundles carry success "N"; buildResult sets no success key.
     */
    private Bundle buildFailResult(int result){
        Bundle resultBundle = new Bundle();
        resultBundle.putString("success", "N");
        resultBundle.putInt("resultCode", result);
        return resultBundle;
    }

    private Bundle buildResult(int code, String result){
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("resultCode", code);
        resultBundle.putString("result", result);
        return resultBundle;
    }
}
