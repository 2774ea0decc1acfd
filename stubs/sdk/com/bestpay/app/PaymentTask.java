package com.bestpay.app;

import android.app.Activity;

/**
 * Stand-in for the BestPay SDK (com.bestpay.app.PaymentTask, not served by any registry).
 * There is no BestPay client here: pay() starts nothing and no result ever comes back.
 */
public class PaymentTask {

	public PaymentTask(Activity activity) {
	}

	public void pay(String orderInfo) {
	}
}
