/*
 * Starts a WeChat payment from a JSON parameter string and turns the later result broadcast into a
 * query or a final status. pay2 saves businessno, checks that WeChat is installed, registers a
 * result receiver, then sends a PayReq built by toPayReq. The receiver removes itself on its first
 * broadcast; success hands the saved business number to startPayment with closePage false, while
 * cancel and other codes are reported straight away.
 */
package net.drarara.pay.paymethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 * 微信支付：结果由 WXPayEntryActivity 以本地广播送回（code "0" 成功，"-2" 取消）
 */
public class WXPay extends AbstractPayMethod {

	/**
	 * 微信支付广播名称
	 */
	public static String ReceiverActionName = "new.drarara.action.wxpay.broadcast.result";

	public static String ReceiverExtraName = "new.drarara.action.wxpay.broadcast.Extra.code";

	/**
	 * Static, so any later pay2 call can remove a receiver left waiting by an earlier one; null
	 * while no payment waits for a result.
	 */
	public static BroadcastReceiver receiver;

	private final String logTag = getClass().getSimpleName();

	/**
	 * Saved by pay2 for the receiver, which runs after pay2 has returned.
	 */
	private Context context;
	private String appId;
	private String accCode;

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		this.context = context;
		this.appId = appId;
		this.accCode = accCode;
		LogUtil.d("xq_drarara_pay", logTag + ",wxpay pay2-->payParamStr:" + payParamStr + ",appid:" + appId + ",acccode:" + accCode);

		JSONObject obj = JSON.parseObject(payParamStr);
		// Saved only when present; without it, the success branch reads whatever value was stored
		// before.
		if (obj.containsKey("businessno")) {
			PrefsUtil.putString(context, "xq_drarara_pay_businessno", obj.getString("businessno"));
		}
		String wxAppId = obj.getString("appid");
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
		api.registerApp(wxAppId);
		// Returns before any receiver is registered, so nothing is left waiting.
		if (!api.isWXAppInstalled()) {
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.WXPAY_UNINSTALL, null);
			return;
		}

		// 上一次未收到结果的广播先注销
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
		// Registered before sendReq, so the result broadcast cannot arrive with no receiver in
		// place.
		receiver = new WXPayResultReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ReceiverActionName));

		// A failed send removes the new receiver again and reports WXPAY_PAYERROR_OTHER (5101).
		if (!api.sendReq(toPayReq(obj))) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			receiver = null;
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.WXPAY_PAYERROR_OTHER, null);
			return;
		}
		LogUtil.d("xq_drarara_pay", logTag + ",=========================发起微信支付=========================");
	}

	/**
	 * 由支付参数（appid、partnerid、prepayid、package、noncestr、timestamp、sign）组装微信支付请求
	 */
	public static PayReq toPayReq(JSONObject obj) {
		// A key missing from obj leaves the matching field null.
		PayReq req = new PayReq();
		req.appId = obj.getString("appid");
		req.partnerId = obj.getString("partnerid");
		req.prepayId = obj.getString("prepayid");
		req.packageValue = obj.getString("package");
		req.nonceStr = obj.getString("noncestr");
		req.timeStamp = obj.getString("timestamp");
		req.sign = obj.getString("sign");
		return req;
	}

	/**
	 * 微信支付结果广播接收者
	 */
	class WXPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes itself first, using the context pay2 registered with, so each payment
			// handles one broadcast.
			LocalBroadcastManager.getInstance(WXPay.this.context).unregisterReceiver(this);
			receiver = null;
			String code = intent.getStringExtra(ReceiverExtraName);
			LogUtil.d("xq_drarara_pay", logTag + ",微信支付结果回调code:" + code);
			if ("0".equals(code)) {
				String businessNo = PrefsUtil.getString(WXPay.this.context, "xq_drarara_pay_businessno");
				startPayment(WXPay.this.context, businessNo, appId, accCode, false);
			} else if ("-2".equals(code)) {
				PayResultNotifier.notifyResult(WXPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
			} else {
				PayResultNotifier.notifyResult(WXPay.this.context, NCPPayResultStatus.WXPAY_PAYERROR_OTHER, null);
			}
		}
	}
}
