/*
 * Host activity for one payment. It reads a JSON argument with a gateway type and pay parameters,
 * and maps the type to a PayMethod class that it loads by reflection. It checks that the method is
 * available, then runs it; the callback returns the result string to the caller as RESULT_OK and
 * closes. When token checking is on, an account switch runs on a worker thread first. Results from
 * other apps come back through onActivityResult and are passed on as broadcasts chosen by request
 * code. The onStop/onResume pair closes the page on return from a WeChat payment.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.business.AccountManager;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.BestPay;
import net.drarara.pay.paymethodnew.VirtualCardPay;
import net.drarara.pay.paymethodnew.WXPay;
import net.drarara.pay.paymethodnew.WmxyWalletPay;
import net.drarara.pay.paymethodnew.PayCallback;
import net.drarara.pay.paymethodnew.PayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.ThreadUtil;

public class DraraRaPayActivity extends Activity {

	/**
	 * Set in onStop and never cleared, so any resume after the activity has once been stopped sees
	 * true.
	 */
	private boolean isStopped = false;
	/**
	 * Static, so one flag serves every instance; getPayMethod sets it for any "wxpay" gateway,
	 * including calls made through checkUsable, and pay() clears it before each lookup.
	 */
	private static boolean wxPayStarted;

	/**
	 * 检测支付方式是否可用
	 */
	public static NCPPayResp checkUsable(Context context, String gatewayType) {
		String msg;

		// An unmapped gateway gives PAYPAY_UNSUPPORT; a mapped one is initialised and asked for
		// its own status, whose message fills both message fields.
		PayMethod payMethod = getPayMethod(gatewayType);
		if (payMethod != null) {
			payMethod.init(context);
			NCPPayResultStatus checkResult = payMethod.checkAvailable();
			return new NCPPayResp(checkResult.errCode(), checkResult.errMsg(), checkResult.errMsg(), "");
		}

		msg = NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg();
		return new NCPPayResp(NCPPayResultStatus.PAYPAY_UNSUPPORT.errCode(), msg, msg, "");
	}

	private static PayMethod getPayMethod(String gatewayType) {
		// Prefix matching turns variants into map keys, first match winning: "wxpay_app" becomes
		// "wxpay", "constructionbank…" becomes "wappay", and "1002…" becomes "ccbDragonPay". Other
		// values such as "0901" pass unchanged and must equal a key exactly. A null type throws
		// here.
		if (gatewayType.startsWith("wxpay")) {
			wxPayStarted = true;
			gatewayType = "wxpay";
        } else if (gatewayType.startsWith("mobilehb")) {
            gatewayType = "mobilehb";
        } else if (gatewayType.startsWith("bestpay")) {
            gatewayType = "bestpay";
        } else if (gatewayType.startsWith("alipay")) {
            gatewayType = "alipay";
        } else if (gatewayType.startsWith("h5pay_cmbcnc")) {
            gatewayType = "h5pay_cmbcnc";
        } else if (gatewayType.startsWith("wappay") || gatewayType.startsWith("constructionbank")) {
            gatewayType = "wappay";
        } else if (gatewayType.startsWith("1002")) {
            gatewayType = "ccbDragonPay";
        }

		// The map is rebuilt on each call; an unknown key yields null, and null is treated as an
		// unsupported method.
		String classPath = initPayMethod().get(gatewayType);
		LogUtil.d("DraraRaPayActivity", "初始化支付实现类--->" + classPath);
		if (TextUtils.isEmpty(classPath)) {
			return null;
		}

		PayMethod payMethod = null;
		try {
			// Needs a public no-argument constructor. Reflection failures are printed and return
			// null, but a class that is not a PayMethod throws ClassCastException out of this
			// method.
			payMethod = (PayMethod) Class.forName(classPath).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return payMethod;
	}

	/**
	 * mapping
	 */
	private static Map<String, String> initPayMethod() {
		// Keys are either the normalised names from getPayMethod or exact four-digit gateway
		// codes.
		Map<String, String> payMethods = new HashMap<String, String>();
		payMethods.put("wxpay", "net.drarara.pay.paymethodnew.WXPay");
		payMethods.put("bestpay", "net.drarara.pay.paymethodnew.BestPay");
		payMethods.put("mobilehb", "net.drarara.pay.paymethodnew.MHBPay");
		payMethods.put("alipay", "net.drarara.pay.paymethodnew.AliPay");
        payMethods.put("h5pay_cmbcnc", "net.drarara.pay.paymethodnew.CMBPay");
        payMethods.put("wappay", "net.drarara.pay.paymethodnew.WapPay");
        payMethods.put("ccbDragonPay", "net.drarara.pay.paymethodnew.CCBDragonPay");
        payMethods.put("0901", "net.drarara.pay.paymethodnew.WmxyWalletPay");
        payMethods.put("1301", "net.drarara.pay.paymethodnew.VirtualCardPay");
        payMethods.put("1802", "net.drarara.pay.paymethodnew.UPPay");
        payMethods.put("1501", "net.drarara.pay.paymethodnew.ABCPay");
        payMethods.put("1203", "net.drarara.pay.paymethodnew.ICBCPay");
        payMethods.put("1602", "net.drarara.pay.paymethodnew.CmbAppPay");

		return payMethods;
	}

	/**
	 * The caller receives the outcome in its own onActivityResult under requestCode, with the
	 * result string in the "data" extra.
	 */
	public static void open(Activity activity, String payArgs, int requestCode) {
		Intent intent = new Intent(activity, DraraRaPayActivity.class);
		intent.putExtra("arg_pay", payArgs);
		activity.startActivityForResult(intent, requestCode);
	}

	private void pay() {
		String payArgs = getIntent().getStringExtra("arg_pay");
		LogUtil.d("DraraRaPayActivity", "Activity接收参数：" + payArgs);

		try {
			// A parse failure, a missing field or an exception thrown by the pay method ends in
			// the catch below, with the PAY_EXCEPTION toast.
			JSONObject payArgsJson = JSON.parseObject(payArgs);

			String payParams = payArgsJson.getString("pay_params");
			String gatewayType = payArgsJson.getString("gateway_type");

			// Clearing the flag first means only a wxpay lookup arms the close-on-return check in
			// onResume.
			wxPayStarted = false;
			PayMethod payMethod = getPayMethod(gatewayType);
			if (payMethod != null) {
				LogUtil.d("DraraRaPayActivity", "找到支付方式实现类");

				payMethod.init(this);
				NCPPayResultStatus checkResult = payMethod.checkAvailable();

				if (checkResult == NCPPayResultStatus.SUCCESS) {
					LogUtil.d("DraraRaPayActivity", "支付方式可用");
					// The callback is the only place a result is set on success; early exits just
					// finish, which the caller sees as RESULT_CANCELED with no data.
					payMethod.setCallback(new PayCallback() {
						@Override
						public void onResult(String resultStr) {
							LogUtil.d("DraraRaPayActivity", "回调结果：" + resultStr);
                            Intent intent = new Intent();
                            intent.putExtra("data", resultStr);
							DraraRaPayActivity.this.setResult(RESULT_OK, intent);
							DraraRaPayActivity.this.finish();
                        }
					});
					payMethod.pay(payParams);
					// Returning skips the finish below, so the activity stays alive as host until
					// the callback or onResume closes it.
					return;

				} else {
					LogUtil.d("DraraRaPayActivity", "支付方式不可用");
					showToast(checkResult.errMsg());
				}
			} else {
				LogUtil.d("DraraRaPayActivity", "未找到支付方式实现类");
				showToast(NCPPayResultStatus.PAYPAY_UNSUPPORT.errMsg());
			}

			// Reached only when the method is unavailable or unsupported, after the toast.
			DraraRaPayActivity.this.finish();

		} catch (Exception e) {
			LogUtil.d("DraraRaPayActivity", "出现异常：" + e.getMessage());
			e.printStackTrace();

			showToast(NCPPayResultStatus.PAY_EXCEPTION.errMsg());
			DraraRaPayActivity.this.finish();
		}

	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is passed on to BestPay as a system-wide broadcast carrying the raw
        // result code. Codes 4 and 5 go to the wallet and virtual-card handlers. Any other code
        // with data is forwarded as a local broadcast of its "pay_result" string.
        if (requestCode == 1000) {
			LogUtil.d("xq_drarara_pay", "DraraRaPayActivity,翼支付结果回调code:" + resultCode);

			Intent intent = new Intent();
			intent.putExtra(BestPay.ReceiverExtraName, resultCode);
			intent.setAction(BestPay.ReceiverActionName);
			sendBroadcast(intent);
        } else if (requestCode == 4) {
			WmxyWalletPay.handleActivityResult(this, resultCode, data);
        } else if (requestCode == 5) {
			VirtualCardPay.handleActivityResult(this, resultCode, data);
        } else {
            if (data == null) {
                // An unrecognised request code with no data is dropped without a broadcast.
                return;
            }
            Intent localIntent = new Intent();
            localIntent.setAction("net.drarara.pay.uppay.action");
            localIntent.putExtra("uppay_extra_data", data
                    .getStringExtra("pay_result"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
    }

	@Override
	public void onBackPressed() {
		LogUtil.d("DraraRaPayActivity", "onBackPressed");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The account switch runs off the UI thread; pay() is posted back with runOnUiThread
		// because it shows toasts. A false result or an exception returns RESULT_OK with
		// "change_user_failure".
		if (DrararaPay.isCheckToken()) {
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					try {
						boolean success = new AccountManager(DraraRaPayActivity.this).changeAccount("0");

						if (success) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pay();
								}
							});
						} else {
							Intent intent = new Intent();
							intent.putExtra("data", "change_user_failure");
							DraraRaPayActivity.this.setResult(RESULT_OK, intent);
							DraraRaPayActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent();
						intent.putExtra("data", "change_user_failure");
						DraraRaPayActivity.this.setResult(RESULT_OK, intent);
						DraraRaPayActivity.this.finish();
					}
				}
			});
		} else {
			pay();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.d("DraraRaPayActivity", "关闭窗口。");
		try {
			// Unregisters only when WXPay holds a receiver not yet flagged as unregistered; an
			// exception, such as a receiver registered on another context, is logged and ignored.
			if (!WXPay.isUnregister && WXPay.sReceiver != null) {
				LogUtil.d("xq_drarara_pay", "DraraRaPayActivity,注销微信支付结果回调广播");
				unregisterReceiver(WXPay.sReceiver);
			}
		} catch (Exception e) {
			LogUtil.d("DraraRaPayActivity", "DraraRaPayActivity,注销广播发生异常:" + e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		LogUtil.d("xq_drarara_pay", "DraraRaPayActivity,onResume isStop=" + isStopped);
		// The first resume sees isStopped false. Once the WeChat app has covered this page, onStop
		// sets it, and coming back finishes the page whenever a wxpay method was started.
		if (isStopped && wxPayStarted) {
			LogUtil.d("xq_drarara_pay", "DraraRaPayActivity,onResume finish");
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		isStopped = true;
		LogUtil.d("xq_drarara_pay", "DraraRaPayActivity,onStop ");
		super.onStop();
	}

}
