package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay app-pay SDK (com.alipay.sdk.app.PayTask, not served by any registry).
 * There is no Alipay client here: every payment answers "cancelled by the user" (6001).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
