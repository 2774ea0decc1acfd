/*
 * Lets page script open the payment method screen. openPayWay parses its JSON parameter and passes
 * orderInfo, targetUrl and type as extras to PaywayTransferActivity. It returns "true" once the
 * activity is started, and other method names throw.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.ui.activity.ecard.PaywayTransferActivity;

/**
 * 付款方式：openPayWay打开付款方式页面，参数{"orderInfo","targetUrl","type"}
 */
public class PayWayJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_OPEN_PAY_WAY = "openPayWay";

	public PayWayJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_OPEN_PAY_WAY.equals(method)) {
			// The parameter must be a JSON object; a missing key becomes a null extra.
			JSONObject json = JSON.parseObject(param);
			Intent intent = new Intent(context, PaywayTransferActivity.class);
			intent.putExtra(PaywayTransferActivity.orderInfoExtra, json.getString("orderInfo"));
			intent.putExtra(PaywayTransferActivity.targetUrlExtra, json.getString("targetUrl"));
			intent.putExtra(PaywayTransferActivity.typeExtra, json.getString("type"));
			context.startActivity(intent);
			// "true" only reports that the activity was started; the payment outcome does not come
			// back through this call.
			return "true";
		}
		throw new UnsupportedOperationException("not found method: " + method);
	}

	@Override
	public String getBinderName() {
		return "belvaza_payway";
	}
}
