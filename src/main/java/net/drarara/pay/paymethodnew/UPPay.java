/*
 * Starts a UnionPay payment with the tn taken from the parameters and relays the result the SDK
 * sends as a local broadcast. The receiver is registered before UPPayAssistEx.startPay so the
 * broadcast cannot be missed. On its first broadcast it unregisters itself and forwards
 * uppay_extra_data.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.unionpay.UPPayAssistEx;

import net.drarara.pay.utils.LogUtil;

/**
 * 银联支付：回调银联返回的 pay_result（"success"、"fail"、"cancel"）
 */
public class UPPay extends BasePayMethod {

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "银联支付参数--->" + payParam);
        UPPayReceiver receiver = new UPPayReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("net.drarara.pay.uppay.action"));
        String tn = JSON.parseObject(payParam).getString("tn");
        int ret = UPPayAssistEx.startPay(context, null, null, tn, "00");
        LogUtil.d(logTag, "UPPayAssistEx.startPay =" + ret);
        // 控件未能调起（返回值非 0）时不会有结果广播
        if (ret != 0) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            // Reporting "fail" here means a launch failure still produces one callback result, and
            // the receiver is removed so nothing else is delivered.
            onPayResult("fail");
        }
    }

    class UPPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager keeps one instance per application, so the receive context
            // reaches the manager the receiver was registered with.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            onPayResult(intent.getStringExtra("uppay_extra_data"));
        }
    }
}
