/*
 * Starts a payment with UPPayAssistEx.startPay, using the "tn" value from payParamStr and mode
 * "00", and listens for the outcome as a local broadcast. The receiver is registered before the
 * launch and removed again if startPay returns nonzero. On a broadcast, uppay_extra_data "cancel"
 * reports PAYERROR_BYCANCEL and "fail" reports PAYFAIL. The value "success" calls startPayment
 * with the business number stored in preferences and the final flag true. Any other value produces
 * no notification.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unionpay.UPPayAssistEx;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

public class UPPay extends AbstractPayMethod {

	private Context context;

	private String appId;
	private String accCode;

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		LogUtil.d("UPPay 调起银联支付 payParamStr = " + payParamStr);
		this.appId = appId;
		this.accCode = accCode;
		this.context = context;
		// Kept only as a local; the receiver removes itself when it receives a broadcast,
		// and is removed here if the launch fails.
		UPPayResultReceiver receiver = new UPPayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.drarara.pay.uppay.action");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		LogUtil.d("注册银联支付广播");
		JSONObject payParamObj = JSON.parseObject(payParamStr);
		String tn = payParamObj.getString("tn");
		LogUtil.d("银联支付 tn = " + tn);
		String mMode = "00";
		// A launch that does not answer 0 (plug-in valid) is reported as a failure; otherwise the
		// outcome arrives later as a broadcast.
		int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
		LogUtil.e("xq_drarara_pay", "UPPayAssistEx.startPay =" + ret);
		if (ret != 0) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAYFAIL, null);
		}
	}

	class UPPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("收到支付结果广播 action=" + action);
			// The receiver unregisters before checking the action, so any broadcast it receives
			// ends the listening, even one it does not act on.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			if ("net.drarara.pay.uppay.action".equals(action)) {
				String data = intent.getStringExtra("uppay_extra_data");
				if ("cancel".equals(data)) {
					PayResultNotifier.notifyResult(UPPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
				} else if ("fail".equals(data)) {
					PayResultNotifier.notifyResult(UPPay.this.context, NCPPayResultStatus.PAYFAIL, null);
				} else if ("success".equals(data)) {
					// The business number is read from preferences rather than from payParamStr.
					// The final flag is true on this path.
					String json = PrefsUtil.getString(UPPay.this.context, "xq_drarara_pay_businessno");
					startPayment(UPPay.this.context, json, appId, accCode, true);
				
				}
			}
		}
	}
}
