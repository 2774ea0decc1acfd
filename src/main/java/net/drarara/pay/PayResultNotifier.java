/*
 * Turns a payment status into an NCPPayResp, serializes it to JSON and, when the context is an
 * Activity, hands it back as that Activity's result and closes it. Each public entry point ends in
 * deliver, differing only in which of msg and errStr it passes; null for either means the status's
 * own text is used.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

/**
 * 把支付结果交给调用方：在支付页面上 setResult(RESULT_OK) 并关闭页面。
 * 可在子线程调用，结果回到主线程设置。
 */
public class PayResultNotifier {

	/**
	 * 返回状态自带的提示
	 */
	public static void notifyResult(Context context, NCPPayResultStatus status, String payResult) {
		deliver(context, status, null, null, payResult);
	}

	/**
	 * 同 notifyResultWithMessage
	 */
	public static void notifyResult(Context context, NCPPayResultStatus status, String msg, String payResult) {
		notifyResultWithMessage(context, status, msg, payResult);
	}

	/**
	 * 同 notifyResultWithMessage
	 */
	public static void notifyResultWithMsg(Context context, NCPPayResultStatus status, String msg, String payResult) {
		notifyResultWithMessage(context, status, msg, payResult);
	}

	/**
	 * 同 notifyResult
	 */
	public static void sendResult(Context context, NCPPayResultStatus status, String payResult) {
		notifyResult(context, status, payResult);
	}

	/**
	 * 同 notifyResultWithMessage
	 */
	public static void sendResultWithMessage(Context context, NCPPayResultStatus status, String msg, String payResult) {
		notifyResultWithMessage(context, status, msg, payResult);
	}

	/**
	 * 返回自定义的提示（为空时用状态自带的提示）
	 */
	public static void notifyResultWithMessage(Context context, NCPPayResultStatus status, String msg, String payResult) {
		deliver(context, status, msg, null, payResult);
	}

	/**
	 * 返回附加的错误描述（errStr）
	 */
	public static void notifyResultWithExtra(Context context, NCPPayResultStatus status, String errStr, String payResult) {
		deliver(context, status, null, errStr, payResult);
	}

	private static void deliver(Context context, NCPPayResultStatus status, String msg, String errStr, String payResult) {
		// A null status is reported as PAY_EXCEPTION (4005) instead of failing.
		if (status == null) {
			status = NCPPayResultStatus.PAY_EXCEPTION;
		}
		// Example: PAY_UNPAID with msg null and errStr null gives errCode 4009, errStr "order
		// unpaid" and the status's own errMsg.
		NCPPayResp resp = new NCPPayResp(status.errCode(), msg != null ? msg : status.errMsg(),
				errStr != null ? errStr : status.errStr(), payResult);
		final String json = JSON.toJSONString(resp);
		LogUtil.d("xq_drarara_pay", "PayResultNotifier,支付结果--->" + json);
		// The JSON is logged before this check, so with a non-Activity context the result is only
		// logged and nothing reaches the caller.
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(DrararaPay.NCPPayIntentExtraResult, json);
				// setResult has to come before finish, or the closing Activity's caller would not
				// receive the extra.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
	}
}
