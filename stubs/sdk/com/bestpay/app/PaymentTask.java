package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the BestPay SDK (com.bestpay.app.PaymentTask, not served by any registry).
 * There is no BestPay client here: pay() opens the SDK's cashier screen for a result (request
 * code 1000, which the caller's onActivityResult reads), and the cashier, having no client to
 * pay with, closes at once as cancelled by the user (RESULT_CANCELED).
 */
public class PaymentTask {

	private final Activity activity;

	public PaymentTask(Activity activity) {
		this.activity = activity;
	}

	public void pay(String orderInfo) {
		activity.startActivityForResult(new Intent(activity, CashierActivity.class).putExtra("order", orderInfo), 1000);
	}

	/** The cashier screen: with no BestPay client it answers "cancelled" and closes. */
	public static class CashierActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
