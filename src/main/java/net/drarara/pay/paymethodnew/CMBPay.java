/*
 * Opens the parameter string as a URL in WebViewActivity and waits for a local broadcast whose
 * action and extra names come from net.drarara.pay.paymethod.CMBPay. The code that broadcast
 * carries goes to onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.drarara.pay.webview.WebViewActivity;
import net.drarara.pay.utils.LogUtil;

public class CMBPay extends BasePayMethod {
    public static String cmb_pay_result_action = net.drarara.pay.paymethod.CMBPay.ReceiverActionName;
    public static String cmb_pay_result_data = net.drarara.pay.paymethod.CMBPay.ReceiverExtraName;
    public static String cmb_url = net.drarara.pay.paymethod.CMBPay.NCPPayIntentExtraCMBURL;

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "招商一网通支付参数--->" + payParam);
        CMBPayReceiver cmbPayReceiver = new CMBPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(cmb_pay_result_action);
        // Registered before the page starts so the result broadcast cannot arrive unheard.
        LocalBroadcastManager.getInstance(context).registerReceiver(cmbPayReceiver, filter);
        LogUtil.d(logTag, "注册一网通支付结果广播");

        // payParam is used directly as the URL, not parsed as JSON; startActivity expects no
        // activity result, so the broadcast is the only return path.
        Intent cmbIntent = WebViewActivity.newGetIntent(context, payParam);
        context.startActivity(cmbIntent);
    }

    class CMBPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(logTag, "CMBPayResultBroadcastReceiver,action--->" + action);

            if (cmb_pay_result_action.equals(action)) {
                // Unregisters on the first match; a missing extra is passed on as null.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                String code = intent.getStringExtra(cmb_pay_result_data);
                LogUtil.d(logTag, "一网通支付结果回调code:" + code);

                onPayResult(code);
            }
        }
    }
}
