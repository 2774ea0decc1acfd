/*
 * Opens the wallet cashier page in WebViewActivity, then starts the platform query through
 * startPayment when the host activity passes the page's return to handleActivityResult or either
 * alias. pay2 records the pending instance in the static current field and the businessno in
 * preferences. handleActivityResult takes current and clears it, so only one pending payment is
 * tracked. A result that arrives with no pending pay2 reports PAY_INTERRUPT.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 钱包支付（网关 0901）：在支付页面打开钱包收银台（payurl），
 * 返回支付页面时（onActivityResult，请求码 4）查询支付结果。
 */
public class WmxyWalletPay extends AbstractPayMethod {

	/**
	 * Holds only the latest pay2 call that reached startActivityForResult; a newer call replaces
	 * an older pending one.
	 */
	private static WmxyWalletPay current;

	private String appId;
	private String accCode;

	/**
	 * Protected, so a subclass may launch the page under another request code.
	 */
	protected int getRequestCode() {
		return 4;
	}

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		LogUtil.d("xq_drarara_pay", getClass().getSimpleName() + ",pay2-->payParamStr:" + payParamStr);
		this.appId = appId;
		this.accCode = accCode;
		JSONObject obj = JSON.parseObject(payParamStr);
		// Writes only when the key is present, so an absent businessno leaves the value stored by
		// an earlier payment.
		if (obj.containsKey("businessno")) {
			PrefsUtil.putString(context, "xq_drarara_pay_businessno", obj.getString("businessno"));
		}
		String url = obj.getString("payurl");
		if (TextUtils.isEmpty(url)) {
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.H5PAY_URL_NULL, null);
			return;
		}
		current = this;
		((Activity) context).startActivityForResult(WebViewActivity.newGetIntent(context, url), getRequestCode());
	}

	/** 同 handleActivityResult */
	public static void handleResult(Activity activity, int resultCode, Intent data) {
		handleActivityResult(activity, resultCode, data);
	}

	/** 同 handleActivityResult */
	public static void onPayResult(Activity activity, int resultCode, Intent data) {
		handleActivityResult(activity, resultCode, data);
	}

	/**
	 * 收银台页面关闭后查询支付结果
	 */
	public static void handleActivityResult(Activity activity, int resultCode, Intent data) {
		WmxyWalletPay payMethod = current;
		current = null;
		if (payMethod == null) {
			PayResultNotifier.notifyResult(activity, NCPPayResultStatus.PAY_INTERRUPT, null);
			return;
		}
		String businessNo = PrefsUtil.getString(activity, "xq_drarara_pay_businessno");
		// Always passes true, whatever resultCode the page returned.
		payMethod.startPayment(activity, businessNo, payMethod.appId, payMethod.accCode, true);
	}
}
