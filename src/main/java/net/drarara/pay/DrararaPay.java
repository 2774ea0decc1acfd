/*
 * Static entry point of the payment SDK. It keeps the last given context, the token-check flag and
 * the payment mode in static fields. sendPay picks which payment page to start from the arguments
 * or the API version. The domain and key getters read string resources through the stored context,
 * so one of the calls that stores it must run before they do.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.drarara.pay.business.AccountManager;
import net.drarara.pay.lib.R;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

import org.json.JSONObject;

public class DrararaPay {

	/**
	 * Used as the log tag for sendPay's entry message and as a prefix inside the messages it logs
	 * under "xq_drarara_pay".
	 */
	private static String TAG = "NewCapPay";

    /**
     * Extra key under which both sendPay variants pass the order JSON to the payment page.
     */
    public static String NCPPayIntentExtraOrderParam = "xq_pay_order_param_json";
	public static String NCPPayIntentExtraResult = "xq_drarara_payresult";

	/**
	 * 支付服务域名
	 */
	private static String payDomain;
	/**
	 * 支付秘钥
	 */
	private static String payKey;

	/**
	 * 是否检测token
	 */
	private static boolean isCheckToken;

	/**
	 * Overwritten by initAccount, openWallet and both sendPay variants; getPayDomain, getPayKey
	 * and setPaymentDomain dereference it, and they throw if none of those has run.
	 */
	private static Context mContext;

	/**
	 * Cleared by the three-argument sendPay and set only when the four-argument sendPay receives
	 * "1".
	 */
	private static boolean isNewPayment;

	/**
	 * 是否使用新支付
	 */
	public static boolean isNewPayment() {
		return isNewPayment;
	}

	public static void clearAccount(Context context) {
		AccountManager.clearAccount(context);
	}

	/**
	 * @return the payDomain
	 */
	public static String getPayDomain() {
		// With no domain set, or an empty one, the resource default is returned on each call.
		if (TextUtils.isEmpty(payDomain)) {
			return mContext.getResources().getString(R.string.xq_drarara_pay_domain);
		}
		return payDomain;
	}

	/**
	 * @return the payKey
	 */
	public static String getPayKey() {
		// Reads the key from resources on each call rather than from the payKey field.
		return mContext.getResources().getString(R.string.xq_drarara_pay_key);
	}

	public static String getVersion() {
		return "v1.18";
	}

	public static boolean initAccount(Context context, String publicKey) {
		mContext = context;
		// Turns on the account switch that DraraRaPayActivity runs before paying; nothing shown
		// here turns it off again.
		isCheckToken = true;
		return AccountManager.initAccount(context, publicKey);
	}

	/**
	 * @return the isCheckToken
	 */
	public static boolean isCheckToken() {
		return isCheckToken;
	}

	public static void openWallet(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

        // Stored only when a URL is given, because an empty URL returns before this line.
        mContext = context;

		WebViewActivity.open(context, "", url);
	}

	public static void sendPay(Context context, String payArgs, int requestCode) {

		LogUtil.d(TAG, "<---------------进入支付SDK--------------->");
		mContext = context;

		// Reset so a previous version-"1" call does not mark this older-flow payment as new.
		isNewPayment = false;

		// 参数已指定支付方式时使用无支付方式页面
		boolean isPayNoViewArgs = false;
		try {
			JSONObject payArgsJson = new JSONObject(payArgs);
			// Both fields must be present and non-empty: {"gateway_id":"1","gateway_type":"wxpay"}
			// goes to PayNoViewActivity, while a missing or empty one, or JSON that fails to
			// parse, leaves the main selection page.
			if (payArgsJson.has("gateway_id") && payArgsJson.getString("gateway_id") != null
					&& !payArgsJson.getString("gateway_id").equals("") && payArgsJson.has("gateway_type")
					&& payArgsJson.getString("gateway_type") != null && !payArgsJson.getString("gateway_type").equals("")) {
				isPayNoViewArgs = true;
			}
		} catch (Exception e) {
			LogUtil.d("xq_drarara_pay", TAG + ",判断支付模式发生异常--->" + e.getMessage());
			e.printStackTrace();
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(NCPPayIntentExtraOrderParam, payArgs);
		intent.putExtras(bundle);

		Class activityClass;
		if (isPayNoViewArgs) {
			LogUtil.d("xq_drarara_pay", TAG + ",支付模式判断结束--->无支付方式页面");
			activityClass = PayNoViewActivity.class;
		} else {
			LogUtil.d("xq_drarara_pay", TAG + ",支付模式判断结束--->有支付方式页面");
			activityClass = PayMainActivity.class;
		}

		// The context is later cast to Activity to start the page for a result, so a non-Activity
		// context throws ClassCastException.
		intent.setClass(context, activityClass);
		LogUtil.d("xq_drarara_pay", TAG + ",开始启动支付页面--->");
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	public static void sendPay(Context context, String payArgs, String apiVersion, int requestCode){
		LogUtil.d(TAG, "<---------------进入支付SDK--------------->");
		mContext = context;

		// An empty version takes the older flow, which also resets isNewPayment. "1" opens
		// PayNewActivity with no transition animation, and any other version starts nothing.
		if(TextUtils.isEmpty(apiVersion)){
			sendPay(context, payArgs, requestCode);
		}else{
			if("1".equals(apiVersion)){
				isNewPayment = true;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(NCPPayIntentExtraOrderParam, payArgs);
				intent.putExtras(bundle);
				intent.setClass(context, PayNewActivity.class);
				LogUtil.d("xq_drarara_pay", "开始启动支付页面-新支付平台------>");
				Activity act = ((Activity) context);
				act.startActivityForResult(intent, requestCode);
				act.overridePendingTransition(0, 0);
			}
		}
	}

	public static void setLogEnable(boolean enable) {
		LogUtil.setDebug(enable);
	}

	/**
	 * 若不使用该方法则使用默认域名
	 */
	public static void setPaymentDomain(String paymentDomain) {
		if (TextUtils.isEmpty(paymentDomain)) {

			// An empty value restores the resource default instead of clearing the domain.
			payDomain = mContext.getResources().getString(R.string.xq_drarara_pay_domain);
		} else {
			payDomain = paymentDomain;
		}
	}

}
