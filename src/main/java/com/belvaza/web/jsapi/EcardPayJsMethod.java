/*
 * Exposes two calls to page JavaScript: one reports the payment SDK version and service domain,
 * the other starts a card top-up payment. Each call stores the page's callback name in a field,
 * and the reply goes back through evaluateJs as a JSON string. A payment is started as an activity
 * with a fixed request code, and its outcome reaches the page only when the host forwards
 * onActivityResult to this object. A second call of the same kind before the first reply
 * overwrites the stored callback name.
 */
package com.belvaza.web.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.TraceLog;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 一卡通充值JS接口
 */
public class EcardPayJsMethod extends BaseJsInterface {

    /**
     * Callback names are kept between the page's request and the later, asynchronous reply.
     */
    private String sdkCallbackName;
    private String payCallbackName;

    private static String TAG = "EcardPayJsMethod";

    public EcardPayJsMethod(Activity activity, WebView webView) {
        super(activity, webView);
    }

    private void reportSdkInfo(String version, String domain) {
        JSONObject object = new JSONObject();
        object.put("version", version);
        object.put("service_url", domain);
        log("获取sdk信息回调结果：" + object.toJSONString());
        evaluateJs(sdkCallbackName, object.toJSONString());
    }

    /**
     * The reply has the shape errCode, errStr, result. On failure result is null; on success it
     * holds the parsed order object.
     */
    private void reportPayResult(int errorCode, String errStr, JSONObject result) {
        JSONObject object = new JSONObject();
        object.put("errCode", errorCode);
        object.put("errStr", errStr);
        object.put("result", result);
        log("一卡通充值回调：" + object.toJSONString());
        evaluateJs(payCallbackName, object.toJSONString());
    }

    protected void log(String logInfo) {
        TraceLog.debug(TAG, logInfo);
    }

    @JavascriptInterface
    public void getSdkInfo(String callbackName) {
        //获取sdk版本信息
        sdkCallbackName = callbackName;
        log("进入获取sdk信息方法: H5传入回调方法名 " + sdkCallbackName);
        // The domain comes from a string resource, so it follows the app's resource configuration
        // rather than the SDK.
        reportSdkInfo(DrararaPay.getVersion(), getActivity().getResources().getString(
                R.string.xq_drarara_pay_domain));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the payment request code with RESULT_OK is handled. Any other result code, such as
        // a cancelled activity, sends nothing to the page.
        if (requestCode == JsMethodRequestCode.EcardPay_Pay && resultCode == Activity.RESULT_OK) {
            log("支付返回-------------");
            String result = data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
            log("支付返回结果："+result);
            NCPPayResp resp = JSON.parseObject(result, NCPPayResp.class);
            // Success is sent as errCode 0 rather than the SDK's own code, with the SDK's result
            // string parsed into a JSON object.
            if (resp != null && resp.errCode == NCPPayResultStatus.SUCCESS.errCode()) {
                //支付成功
                JSONObject order=JSON.parseObject(resp.result);
                reportPayResult(0, resp.errStr, order);
            } else {
                //支付失败
                reportPayResult(resp != null ? resp.errCode : NCPPayResultStatus.PAY_EXCEPTION.errCode(), resp != null ? resp.errStr : null, null);
            }
        }
    }

    @JavascriptInterface
    public void pay( String content,String callbackName) {
        payCallbackName = callbackName;
        log("进入一卡通充值方法: H5传入回调方法名："+payCallbackName);
        log("H5传入参数："+content);
        // content must be a JSON object. When it has no order_param, transJson is null, this is
        // logged, and sendPay is still called with null.
        JSONObject params = JSON.parseObject(content);
        JSONObject order = params.getJSONObject("order_param");
        String transJson = order == null ? null : order.toJSONString();
        if (TextUtils.isEmpty(transJson)) {
            log("订单信息为空");
        } else {
            log("订单信息" + transJson);
        }
        DrararaPay.sendPay(getActivity(), transJson, JsMethodRequestCode.EcardPay_Pay);
    }

    @Override
    public String getBindName() {
        return "belvaza_ecard_pay";
    }


}
