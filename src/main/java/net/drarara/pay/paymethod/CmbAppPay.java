/*
 * Launches a payment through CMBAppPayEntryActivity and turns the outcome, which arrives as a
 * local broadcast, into either a startPayment call or a failure notice. pay2 stores the context,
 * appId and accCode in fields and registers a CmbResultReceiver for the result action. It then
 * parses payParamStr for "appid" and the "jsonRequestData" object. The receiver reads these fields
 * later, so pay2 must run before any result broadcast arrives.
 */
package net.drarara.pay.paymethod;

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
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

public class CmbAppPay extends AbstractPayMethod {
    private Context context;
    private String appId;
    private String accCode;
    /**
     * Held in a field so onReceive can unregister the same instance that pay2 registered.
     */
    private CmbResultReceiver receiver;

    @Override
    public void pay2(Context context, String payParamStr, String appId, String accCode) {
        this.context = context;
        this.appId = appId;
        this.accCode = accCode;
        // The receiver is registered before the entry activity starts, so a result broadcast sent
        // while that activity runs can reach it.
        receiver = new CmbResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.drarara.pay.cmbapp.pay.action");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, filter);
        JSONObject payParamObj = JSON.parseObject(payParamStr);
        String appid = payParamObj.getString("appid");
        final com.alibaba.fastjson.JSON jsonRequestData = payParamObj.getJSONObject("jsonRequestData");
        if (!TextUtils.isEmpty(appId) && jsonRequestData != null) {
            // The request object is passed on as a string, re-serialised with toJSONString.
            CMBAppPayEntryActivity.start(context, appid, jsonRequestData.toJSONString());
        } else {
            PayResultNotifier.notifyResult(this.context, NCPPayResultStatus.PAYFAIL, "缺少支付参数");
        }
    }

    class CmbResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("收到支付结果广播 action=" + intent.getAction());
            // The receiver removes itself on the first broadcast, so it handles one result per
            // pay2 call.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(CmbAppPay.this.context).unregisterReceiver(receiver);
            }
            String code = intent.getStringExtra("cmbapp_pay_result_code");
            String msg = intent.getStringExtra("cmbapp_pay_result_msg");
            // The comparison is null-safe: a missing code extra falls through to the failure
            // branch, where msg may also be null.
            if ("0".equals(code)) {
                // 成功
                String businessNo = PrefsUtil.getString(CmbAppPay.this.context, "xq_drarara_pay_businessno");
                // The business number comes from preferences, not from payParamStr. The final flag
                // is false here and true on the cancel branch below, which is the only difference
                // between the two paths.
                startPayment(CmbAppPay.this.context, businessNo, appId, accCode, false);
                LogUtil.d("收到支付结果广播 cmb支付成功");
            } else if ("cmb_cancel".equals(code)) {
                // 物理返回键
                LogUtil.d("收到支付结果广播 按下物理返回键");
                String businessNo = PrefsUtil.getString(CmbAppPay.this.context, "xq_drarara_pay_businessno");
                startPayment(CmbAppPay.this.context, businessNo, appId, accCode, true);
            } else {
                // 失败
                LogUtil.d("收到支付结果广播 cmb支付失败 msg:" + msg);
                PayResultNotifier.notifyResult(CmbAppPay.this.context, NCPPayResultStatus.PAYFAIL, msg);
            }
        }
    }
}
