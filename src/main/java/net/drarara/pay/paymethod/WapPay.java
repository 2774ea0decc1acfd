/*
 * Starts a mobile web payment by opening payurl in WebViewActivity, then passes the page's result
 * to startPayment for the platform query. pay2 keeps the context, appId and accCode in fields and
 * the businessno in preferences. The receiver reads all of them back, so pay2 must run before any
 * result broadcast arrives.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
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
 * 手机网页支付（银联、建行 wap）：打开 payurl，页面结果广播后查询支付结果
 */
public class WapPay extends AbstractPayMethod {

	private Context context;
	private String appId;
	private String accCode;

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		LogUtil.d("xq_drarara_pay", "WapPay,pay2-->payParamStr:" + payParamStr);
		this.context = context;
		this.appId = appId;
		this.accCode = accCode;
		JSONObject obj = JSON.parseObject(payParamStr);
		PrefsUtil.putString(context, "xq_drarara_pay_businessno", obj.getString("businessno"));
		String url = obj.getString("payurl");
		if (TextUtils.isEmpty(url)) {
			PayResultNotifier.notifyResult(context, NCPPayResultStatus.H5PAY_URL_NULL, null);
			return;
		}
		// Registered before the page starts so its broadcast cannot be missed. The receiver
		// unregisters itself on the first broadcast, so each pay2 call handles one result.
		LocalBroadcastManager.getInstance(context).registerReceiver(new WapPayResultReceiver(),
				new IntentFilter(WebViewActivity.RESULT_ACTION));
		((Activity) context).startActivityForResult(WebViewActivity.newGetIntent(context, url), 3333);
	}

	class WapPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(WapPay.this.context).unregisterReceiver(this);
			// "2" 页面报告支付完成，"1" 用户离开页面
			String code = intent.getStringExtra(WebViewActivity.RESULT_DATA);
			String businessNo = PrefsUtil.getString(WapPay.this.context, "xq_drarara_pay_businessno");
			// The last argument is false only for code "2". For example, "1" or a missing extra
			// both pass true.
			startPayment(WapPay.this.context, businessNo, appId, accCode, !"2".equals(code));
		}
	}
}
