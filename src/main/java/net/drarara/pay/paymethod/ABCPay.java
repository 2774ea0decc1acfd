/*
 * Starts an ABC bank payment in one of two ways. If f.b.a.a.c(activity) returns true it launches
 * through f.b.a.a.e with the token; otherwise it opens the request_content URL in WebViewActivity.
 * goToPay stores appId, accCode and context in fields and registers an ABCPayResultReceiver on the
 * local broadcast manager for the ABC action and for WebViewActivity.RESULT_ACTION, then launches.
 * The receiver reads those fields later, so goToPay must run before any result arrives. On the
 * first matching broadcast the receiver unregisters itself, then either reports a status through
 * PayResultNotifier or calls the inherited startPayment with the business number stored in
 * preferences.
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

/***
 * 农行支付
 *
 */
public class ABCPay extends AbstractPayMethod {

	/**
	 * The receiver runs after goToPay returns and reads these fields, which is how it reaches the
	 * caller's ids and Activity.
	 */
	private String appId;
	private String accCode;
	private Context context;

	@Override
	public void goToPay(Context context, String payParamStr, String appId,
					 String accCode) {
		LogUtil.d("调起农行支付 payParamStr = " + payParamStr);
		this.appId = appId;
		this.accCode = accCode;
		this.context = context;
		
		// 注册农行支付结果广播
		ABCPayResultReceiver receiver = new ABCPayResultReceiver();
		// The receiver is registered before either launch, so a result broadcast that arrives
		// quickly still finds a listener.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.drarara.pay.abc.pay.action");
		intentFilter.addAction(WebViewActivity.RESULT_ACTION);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
		LogUtil.d("注册农行支付结果广播");
		
		// payParamStr must be JSON. TOKEN feeds the app launch and request_content feeds the wap
		// page, and a missing key yields null rather than an error.
		JSONObject obj = JSON.parseObject(payParamStr);
		String tokenId = obj.getString("TOKEN");
		String urlStr = obj.getString("request_content");
        String activityName = "net.drarara.pay.ABCPayResultActivity";
        LogUtil.d("activity name ：" + activityName);
		// 判断是否安装农行掌银客户端
		Activity activity = (Activity) context;
        if(f.b.a.a.c(activity)) {
        	// 已安装农行掌银客户端，调起掌银app
    		LogUtil.d("已安装农行掌银客户端，调起农行掌银 TokenID=" + tokenId);
            f.b.a.a.e(activity, context.getPackageName(), activityName, "pay", tokenId);
        } else { 
			// Without a URL there is nothing to open, so ABCPAY_URL_ERROR is reported and nothing
			// is launched.
			if(TextUtils.isEmpty(urlStr)) {
				PayResultNotifier.sendResult(context, NCPPayResultStatus.ABCPAY_URL_ERROR, null);
				return;
			}
        	// 未安装掌银客户端，调起农行wap支付
			LogUtil.d("打开农行wap支付页面");
            Intent intent = WebViewActivity.newGetIntent(context, urlStr);
            // The page's outcome comes back through the receiver's RESULT_ACTION branch.
            activity.startActivityForResult(intent, 3333);
		}
        
	}
	
	class ABCPayResultReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("收到支付结果广播 action=" + action);
			
			if ("net.drarara.pay.abc.pay.action".equals(action)) {
				// Unregistering here makes the receiver one-shot, so later broadcasts no longer
				// reach it.
				LocalBroadcastManager.getInstance(ABCPay.this.context).unregisterReceiver(this); // 用完销毁
				
				String result = intent.getStringExtra("abc_pay_extra_data");
				LogUtil.d("收到农行支付结果广播数据：Result=" + result);
				
				String STT = "";
				String msg = "";
				if (!TextUtils.isEmpty(result)) {
					// Example: " STT=0000&Msg=OK " is trimmed and split into "STT=0000" and
					// "Msg=OK", giving STT "0000" and msg "OK". Tokens are matched with contains
					// and the STT test runs first, and both values stay empty when absent.
					String[] str = result.trim().split("&");
					for (int i = 0; i < str.length; i++) {
						if (str[i].contains("STT")) {
							STT = str[i].replace("STT=", "").trim();
						} else if (str[i].contains("Msg")) {
							msg = str[i].replace("Msg=", "").trim();
						}
					}
				}
				LogUtil.d("STT=" + STT + " Msg=" + msg);
				
				// Only 9999 and PA500401 end with a direct status. 0000 calls startPayment with
				// true, and any other code, including an empty one, calls it with false.
				if ("9999".equals(STT)) {
					LogUtil.d("9999--支付取消");
					PayResultNotifier.sendResult(ABCPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
				} else if ("PA500401".equals(STT)) {
					LogUtil.d("PA500401---" + msg);
					PayResultNotifier.sendResult(ABCPay.this.context, NCPPayResultStatus.ABCPAY_AGAIN_ERROR, null);
				} else if ("0000".equals(STT)) {
					LogUtil.d("0000--支付成功");
					// 查询支付结果
					String BUSINESS_NO = PrefsUtil.getString(ABCPay.this.context, "xq_drarara_pay_businessno");
					ABCPay.this.startPayment(ABCPay.this.context, BUSINESS_NO, ABCPay.this.appId, ABCPay.this.accCode, true);
				} else {
					LogUtil.d(STT + "--" + msg);
					String BUSINESS_NO = PrefsUtil.getString(ABCPay.this.context, "xq_drarara_pay_businessno");
					ABCPay.this.startPayment(ABCPay.this.context, BUSINESS_NO, ABCPay.this.appId, ABCPay.this.accCode, false);
				}
			} else if (WebViewActivity.RESULT_ACTION.equals(action)) {
				LocalBroadcastManager.getInstance(ABCPay.this.context).unregisterReceiver(this); // 用完销毁
				// 处理wap支付回调
				String resultCode = intent.getStringExtra(WebViewActivity.RESULT_DATA);
				// This branch reads preferences through the broadcast's context rather than the
				// stored one. A result code other than "1" or "2", or a missing extra, ends with
				// no call at all.
				String BUSINESS_NO = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
				if ("1".equals(resultCode)) {
					LogUtil.d("ABCPay", ",查询支付结果BUSINESS_NO:" + BUSINESS_NO);
					ABCPay.this.startPayment(ABCPay.this.context, BUSINESS_NO, ABCPay.this.appId, ABCPay.this.accCode, true);
				} else if ("2".equals(resultCode)) {
					ABCPay.this.startPayment(ABCPay.this.context, BUSINESS_NO, ABCPay.this.appId, ABCPay.this.accCode, false);
				}
			}
		}
		
	}
}
