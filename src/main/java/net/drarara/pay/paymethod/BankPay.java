/*
 * Handles the bank payment without launching any app: goToPay saves the JSON's businessno under
 * the shared preferences key and immediately calls startPayment with it and false.
 */
package net.drarara.pay.paymethod;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 * 银行支付
 *
 */
public class BankPay extends AbstractPayMethod {
	
	public Context context;
	
	private final String logTag=getClass().getSimpleName();
	
	private String appId;
	private String accCode;

	
	@Override
	public void goToPay(Context context, String payParamStr,
			String appId, String accCode) {
		this.context = context;
		this.appId=appId;
		this.accCode=accCode;
		
		LogUtil.d("xq_drarara_pay", logTag+",BankPay goToPay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode, new Object[0]);
		
		JSONObject obj = JSON.parseObject(payParamStr);
		// Despite its name this holds businessno, which is both stored and passed straight to
		// startPayment.
		String returnUrl = obj.getString("businessno");
		PrefsUtil.putString(context, "xq_drarara_pay_businessno", returnUrl);
		
		startPayment(context, returnUrl, appId, accCode,false);
	}
}
