/*
 * Reads appid and a jsonRequestData object from the JSON parameters and starts
 * CMBAppPayEntryActivity with them. Before that it registers a local receiver that forwards the
 * returned code to onPayResult. Missing parameters notify PAYFAIL with a message instead.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.CMBAppPayEntryActivity;
import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

public class CmbAppPay extends BasePayMethod {

    /**
     * Holds the receiver from the latest startPay; onReceive unregisters this field rather than
     * itself.
     */
    private CmbAppPayReceiver receiver;

    @Override
    public void startPay(String payParamStr) {
        receiver = new CmbAppPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.drarara.pay.cmbapp.pay.action");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        JSONObject pay_param = JSON.parseObject(payParamStr);
        String appid = pay_param.getString("appid");
        JSONObject jsonRequestData = pay_param.getJSONObject("jsonRequestData");

        // appid must be non-empty and jsonRequestData must be a JSON object; otherwise nothing is
        // launched.
        if (!TextUtils.isEmpty(appid) && jsonRequestData != null) {
            // The request object is serialized back to a string for the activity.
            CMBAppPayEntryActivity.start(getContext(), appid, jsonRequestData.toJSONString());
        } else {
            PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYFAIL, "缺少支付参数");
        }
    }

    class CmbAppPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("收到支付结果广播 action=" + intent.getAction());
            // The filter has one action, so no action check is made before handling.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
            String status = intent.getStringExtra("cmbapp_pay_result_code");
            String detail = intent.getStringExtra("cmbapp_pay_result_msg");

            onPayResult(status);
        }
    }
}
