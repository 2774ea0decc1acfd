package com.ccb.ccbnetpay;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

/**
 * Stand-in for the CCB dragon-pay SDK (com.ccb.ccbnetpay, not served by any registry).
 * There is no CCB client here: every payment fails at once through onFailed.
 */
public class CcbMorePay {

	private static final CcbMorePay INSTANCE = new CcbMorePay();

	public static CcbMorePay getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, String params, CcbPayResultListener listener) {
		listener.onFailed("未安装建设银行客户端");
	}
}
