/*
 * Opens a CMB one-net payment URL in WebViewActivity and listens on the local broadcast manager
 * for the page's result code. goToPay resets queryFlag, stores ids, context and businessno,
 * registers the static receiver and launches the page. If payurl is null or empty it reports
 * H5PAY_URL_NULL instead of launching. The receiver maps code "2" to startPayment with false and
 * "1" to true, and unregisters itself after any RESULT_ACTION broadcast.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.webview.WebViewActivity;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 * 一网通支付
 * 
 *
 */
public class CMBPay extends AbstractPayMethod {
	
	public static String NCPPayIntentExtraCMBURL= "xq_payway_cmb_url";
	/**
	 * 一网通广播名称
	 */
	public static String ReceiverActionName = WebViewActivity.RESULT_ACTION;
	
	public static String ReceiverExtraName = WebViewActivity.RESULT_DATA;
	
	private final String logTag=getClass().getSimpleName();

	public static CMBPayResultReceiver receiver;
	
	private String appId;
	private String accCode;
	/**
	 * Holds the last value the receiver passed to startPayment; goToPay resets it to false.
	 */
	private boolean queryFlag;
	private Context context;

	

	@Override
	public void goToPay(Context context, String payParamStr,String appId,
			String accCode) {
		this.appId=appId;
		this.accCode=accCode;
		this.queryFlag=false;
		this.context=context;
		
		LogUtil.d("xq_drarara_pay", logTag+",cmbpay goToPay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode, new Object[0]);
		
		
		// 一网通支付结果广播接收者
		receiver = new CMBPayResultReceiver();
		// 注册广播结果根据实际规则制定的标志
		IntentFilter filter = new IntentFilter();
		filter.addAction(ReceiverActionName); 
		Activity activity = (Activity)context;
		
		// Registered before the page starts so the page's result broadcast is not missed.
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
		LogUtil.d("xq_drarara_pay", logTag+",注册一网通支付结果广播", new Object[0]);
		
		JSONObject jsonObject = JSON.parseObject(payParamStr);
		PrefsUtil.putString(context, "xq_drarara_pay_businessno", jsonObject.getString("businessno"));// 保存业务订单号
		
		String url = jsonObject.getString("payurl"); //调起一网通支付的url
		// This check runs after businessno is saved and the receiver is registered, so an empty
		// URL still leaves both in place.
		if (url == null || "".equals(url)) {
			PayResultNotifier.sendResult(context, NCPPayResultStatus.H5PAY_URL_NULL, null);
        	return;
        }
		
		Intent intent = WebViewActivity.newGetIntent(context, url);
		activity.startActivityForResult(intent, 2);
		
        LogUtil.d("xq_drarara_pay", logTag+",=========================发起一网通支付=========================", new Object[0]);
		
	}
	
	/**
	 * 一网通支付结果广播接收者
	 * 
	 *
	 */
	 class CMBPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
			LogUtil.d("xq_drarara_pay", "CMBPayResultBroadcastReceiver,action--->"+action, new Object[0]);
			if (!ReceiverActionName.equals(action)) return;
			
			String code = intent.getStringExtra(ReceiverExtraName);
			LogUtil.d("xq_drarara_pay", logTag+",一网通支付结果回调code:"+ code, new Object[0]);
			String BUSINESS_NO;
			if ("2".equals(code)) {
				 // Reads preferences through the broadcast's context, while the "1" branch uses
				 // the stored one; both read the same key.
				 BUSINESS_NO = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
				 LogUtil.d("xq_drarara_pay", logTag+",一网通查询支付结果BUSINESS_NO:"+BUSINESS_NO, new Object[0]);
				 queryFlag=false;
				 startPayment(CMBPay.this.context, BUSINESS_NO,CMBPay.this.appId,CMBPay.this.accCode,CMBPay.this.queryFlag);
				
			} else if("1".equals(code)){
			    BUSINESS_NO = PrefsUtil.getString(CMBPay.this.context, "xq_drarara_pay_businessno");
				LogUtil.d("xq_drarara_pay", logTag+",一网通查询支付结果BUSINESS_NO:"+BUSINESS_NO, new Object[0]);
				queryFlag=true;
				startPayment(CMBPay.this.context, BUSINESS_NO, CMBPay.this.appId, CMBPay.this.accCode,CMBPay.this.queryFlag);
			} 
			
			
			LogUtil.d("xq_drarara_pay", "CMBPayResultBroadcastReceiver,Activity="+context, new Object[0]);
			// Unregistering after the branches means any code, including one other than "1" or
			// "2", ends the listening.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			
			LogUtil.d("xq_drarara_pay", "CMBPayResultBroadcastReceiver,---unregisterReceiver------------", new Object[0]);
		}
				
	}

}
