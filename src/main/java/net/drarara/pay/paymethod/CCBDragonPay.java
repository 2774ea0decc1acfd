/*
 * Pays through CcbMorePay using the DragonPayParam string nested inside the JSON-encoded
 * ccb_params field, and handles the outcome in resultListener. goToPay must run first because the
 * listener uses the context, appId and accCode it stores. On failure the listener shows a toast
 * and reports PAYFAIL with the SDK's message. On success it logs the result map and calls
 * startPayment with false and the stored business number.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.CcbMorePay;
import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 * 建行龙支付。 
 * 
 */
public class CCBDragonPay extends AbstractPayMethod {

	private Context context;
	
	protected final String logTag=getClass().getSimpleName();
	
	private String appId;
	private String accCode;
	
	@Override
	public void goToPay(Context context, String payParamStr, String appId,
			String accCode) {
	    this.context = context;
		
	    this.appId = appId;
		this.accCode = accCode;
		
		LogUtil.d("xq_drarara_pay", logTag+",CCBDragon goToPay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode, new Object[0]);
		
		// 服务器返回的参数
		JSONObject obj = JSON.parseObject(payParamStr);
		
		// 保存业务id
		if(!TextUtils.isEmpty(obj.getString("business_no"))) {
			PrefsUtil.putString(context, "xq_drarara_pay_businessno",obj.getString("business_no"));
		}
		
		// ccb_params holds JSON as a string, so it is parsed a second time before DragonPayParam
		// is read.
		JSONObject ccbParams = JSON.parseObject(obj.getString("ccb_params"));
		
		String sixPayParam = ccbParams.getString("DragonPayParam");
		
		LogUtil.d(logTag, "调起建行龙支付，参数：" + sixPayParam);
		
		// The cast requires the stored context to be an Activity, and the SDK reports back only
		// through resultListener.
		CcbMorePay.getInstance().pay((Activity)this.context, sixPayParam, resultListener);
		
		LogUtil.d(logTag, "调起建行支付界面，结束");
	}
	
	// 龙支付结果回调
	CcbPayResultListener resultListener = new CcbPayResultListener(){

		@Override
		public void onFailed(String errorDetails) { // 支付错误回调接口
			LogUtil.d(logTag, "建行龙支付 失败 --" + errorDetails);
			
			// The error text is shown to the user and also passed on as the result message.
			Toast.makeText(context, errorDetails, Toast.LENGTH_SHORT).show();
			
			PayResultNotifier.sendResultWithMessage(context, NCPPayResultStatus.PAYFAIL, errorDetails, null);
		}
		@Override
		public void onSuccess(Map<String, String> resultMap) { // 支付成功回调接口
			LogUtil.d(logTag, "建行龙支付 成功 --" + resultMap);
			for (Map.Entry entry : resultMap.entrySet()) {
				LogUtil.d(logTag, "key --" + entry.getKey() + "  value --" + entry.getValue());
			}
			String BUSINESS_NO = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
			startPayment(context, BUSINESS_NO, appId, accCode,false);
		}
		
	};

}
