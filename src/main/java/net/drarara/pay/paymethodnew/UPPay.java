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
        LocalBroadcastManager.getInstance(context).registerReceiver(new UPPayReceiver(),
                new IntentFilter("net.drarara.pay.uppay.action"));
        String tn = JSON.parseObject(payParam).getString("tn");
        LogUtil.d(logTag, "UPPayAssistEx.startPay =" + UPPayAssistEx.startPay(context, null, null, tn, "00"));
    }

    class UPPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            onPayResult(intent.getStringExtra("uppay_extra_data"));
        }
    }
}
