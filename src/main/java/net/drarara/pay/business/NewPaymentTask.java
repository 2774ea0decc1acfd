/*
 * Reuses LegacyPaymentTask's retries, signing and reporting, changing only the path, the parameter
 * keys and which reply fields decide payment.
 */
package net.drarara.pay.business;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 向新支付平台查询订单的支付结果：orderno 为预支付返回的订单号，
 * appId、accCode 位置上是商户号和合作伙伴标识（PayNewActivity 传入）。
 */
public class NewPaymentTask extends LegacyPaymentTask {

	public NewPaymentTask(Context context, String orderNo, String merchantNo, String partnerId, boolean closePage) {
		// The order number, merchant number and partner id fill the parent's businessNo, appId and
		// accCode slots, which buildParams below reads back.
		super(context, orderNo, merchantNo, partnerId, closePage);
	}

	@Override
	protected String getPath() {
		return "/query_order_by_newpayment";
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "13.0");
		params.put("orderno", businessNo);
		params.put("merchantno", appId);
		params.put("partnerid", accCode);
		return params;
	}

	@Override
	protected Boolean parsePaid(JSONObject result) {
		// Checks returncode and orderstatus instead of code and order_status.
		if (!"success".equalsIgnoreCase(result.getString("returncode"))) {
			return null;
		}
		return "1".equals(result.getString("orderstatus"));
	}
}
