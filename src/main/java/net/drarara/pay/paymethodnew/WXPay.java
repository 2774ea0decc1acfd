/*
 * Sends a WeChat pay request built by paymethod.WXPay.toPayReq and relays the code that a local
 * broadcast carries back. startPay registers the appid, registers a receiver under that class's
 * action name, and then sends the request. If sendReq returns false, it unregisters and reports
 * "-1" at once. The receiver and its flag are static, so a new startPay replaces the previous
 * receiver.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 微信支付：回调微信返回的 code（"0" 成功，"-2" 取消）
 */
public class WXPay extends BasePayMethod {

    public static BroadcastReceiver sReceiver;
    /**
     * True while no receiver is registered. Registering sets it false and unregister sets it back
     * to true.
     */
    public static boolean isUnregister = true;

    private IWXAPI api;

    @Override
    public NCPPayResultStatus checkAvailable() {
        // This instance has no app id and only answers whether the app is installed; startPay
        // builds another with the payment's appid.
        api = WXAPIFactory.createWXAPI(context, null);
        return api.isWXAppInstalled() ? NCPPayResultStatus.SUCCESS : NCPPayResultStatus.WXPAY_UNINSTALL;
    }

    @Override
    public void startPay(String payParam) {
        JSONObject obj = JSON.parseObject(payParam);
        String wxAppId = obj.getString("appid");
        api = WXAPIFactory.createWXAPI(context, wxAppId);
        api.registerApp(wxAppId);

        sReceiver = new WXPayReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(sReceiver,
                new IntentFilter(net.drarara.pay.paymethod.WXPay.ReceiverActionName));
        isUnregister = false;

        if (!api.sendReq(net.drarara.pay.paymethod.WXPay.toPayReq(obj))) {
            unregister();
            onPayResult("-1");
        }
    }

    private void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sReceiver);
        isUnregister = true;
    }

    class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister();
            onPayResult(intent.getStringExtra(net.drarara.pay.paymethod.WXPay.ReceiverExtraName));
        }
    }
}
