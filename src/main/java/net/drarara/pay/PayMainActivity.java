/*
 * Runs the SDK's pay screen: it reads the order from the launching intent, may switch the paying
 * account, fetches the signed gateway list from the pay server and shows it. A tap on a gateway
 * sends a signed prepay request, and the returned parameters go to a pay-method class named in an
 * asset properties file. Network calls run on ThreadUtil's pool and report back through the
 * message handler (codes 2 to 7) or runOnUiThread. Outcomes that end the flow go to
 * PayResultNotifier. The static payParams map is filled in checkAndStart and extended with the
 * chosen gateway, and every later step reads it, so it must be filled before any list or pay step
 * runs.
 */
package net.drarara.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.drarara.pay.adapter.PayWayAdapter;
import net.drarara.pay.business.AccountManager;
import net.drarara.pay.business.PayException;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.SceneInfo;
import net.drarara.pay.model.ThirdPayWayRes;
import net.drarara.pay.paymethod.BestPay;
import net.drarara.pay.paymethod.VirtualCardPay;
import net.drarara.pay.paymethod.WXPay;
import net.drarara.pay.paymethod.WmxyWalletPay;
import net.drarara.pay.paymethod.base.PayMethod;
import net.drarara.pay.paymethod.base.PayMethodLoader;
import net.drarara.pay.utils.DensityUtil;
import net.drarara.pay.utils.HttpUtil;
import net.drarara.pay.utils.IpUtil;
import net.drarara.pay.utils.JsonUtil;
import net.drarara.pay.utils.KeyboardUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PasswordUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.RsaUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.LoadingDialog;
import net.drarara.pay.view.PasswordEditText;
import net.drarara.pay.view.WhiteDialog;

/**
 * SDK支付主Activity
 *
 */
public class PayMainActivity extends Activity {

	/**
	 * Views are looked up by resource name in initViews and stay null until it runs, so the
	 * handler cases and showPayWays depend on onCreate having called it first.
	 */
	public ListView	payWayList;
	public TextView	orderNameView, orderMoneyView;
	public LinearLayout	contentLayout, loadingLayout, errorLayout;
	public TextView	errorTextView;
	public ImageView backButton;

	/**
	 * Created in onCreate and used only by checkAndStart, to switch the paying account before the
	 * gateway list is fetched.
	 */
	private AccountManager payBusiness;
	
	/**
	 * Order parameters parsed from the intent JSON. The map is static, so every instance shares
	 * it. On selection it also gains gateway_type and gateway_id, which requestPrepay then signs
	 * and sends. A missing key reaches requests as the text "null" through String.valueOf.
	 */
	public static HashMap<String, Object> payParams;

	private PayWayAdapter payWayAdapter;
	/**
	 * Set on every list tap, including taps on disabled gateways. requestPrepay reads its reserved
	 * data and launchThirdPay reads its gateway type, so both assume a tap happened first.
	 */
	private ThirdPayWayRes selectedPayWay;

	private final String className = this.getClass().getSimpleName();

	private LoadingDialog loadingDialog;

	/**
	 * Filled only when the password dialog reaches full length. requestPrepay encrypts it for
	 * bank-card gateways, and it keeps the last value until replaced.
	 */
	private String passwordInput = "";

	/**
	 * Maps to the is_continue request field: true sends "0" and false sends "1". Only the
	 * duplicate-pay dialog's confirm button sets it false, and requestPrepay resets it to true
	 * right after the POST returns. Being static, it is shared across instances.
	 */
	private static boolean isContinuePay = true;

	/**
	 * 判断网关类型是否为 0901 或 1301 网关
	 */
	public static boolean isRestrictedGateway(String gateway_type) {
		// True for "0901" and for whatever isNeedPasswordGateway accepts. requestPrepay uses it to
		// decide whether an UNBIND_ACCOUNT reply shows the bind prompt. A null argument gives
		// false because the literal is the receiver of equals.
		return "0901".equals(gateway_type) || isNeedPasswordGateway(gateway_type);
	}

	// 判断网关类型是否为 1301 网关
	public static boolean isNeedPasswordGateway(String gateway_type) {
		// Null-safe for the same reason: the literal calls equals.
		return "1301".equals(gateway_type);
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread building the
	 * activity, which is the main thread; worker threads post here to touch views. Cases 2 and 3
	 * come from fetchPayWays, and cases 4 to 7 come from requestPrepay.
	 */
	private Handler	handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					// The adapter already holds the items, because fetchPayWays sets them before
					// sending this message; only the layout and click handling are set here.
					showPayWays();
					// 关闭 loadingDialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				case 3:
					// Case 3 always carries an NCPPayResultStatus in obj, and the cast fails on
					// anything else.
					final NCPPayResultStatus errorEnum = (NCPPayResultStatus) msg.obj;
					LogUtil.d("xq_drarara_pay", className
							+ ",支付方式获取失败--->{errCode="+errorEnum.errCode()+", errMsg="+errorEnum.errMsg()+", errStr="+errorEnum.errStr()+"}");
					showError(errorEnum.errMsg());
					// 关闭 loadingDialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				case 4:
					// This is the pay_params string from a signed prepay reply. Null becomes
					// empty, so launchThirdPay always gets a non-null string.
					String params = msg.obj == null ? "" : (String) msg.obj;
					launchThirdPay(params);
					break;
				case 5: // 密码错误
					showPasswordErrorDialog();
					// 关闭 loadingDialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				case 6: // 余额不足
					showInsufficientBalanceDialog();
					// 关闭 loadingDialog
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					break;
				case 7: // 重复支付
					// Unlike cases 5 and 6, the loading dialog is not closed here, because
					// showDuplicatePayDialog closes it itself.
					showDuplicatePayDialog();
					break;
				default:
					break;
			}
			// Returning false lets Handler also run its own handleMessage, which does nothing for
			// this plain Handler.
			return false;
		}
	});

	/**
	 * 错误dialog
	 */
	private void showError(String msg) {
		// Hides both other states so only the error view and its message show. The activity stays
		// open with no retry.
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		errorTextView.setText(msg);
		errorTextView.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 检查参数是否有效并对页面进行相关操作
	 */
	private void checkAndStart() {
		// The extra holds the order as a JSON object string. An empty or absent extra ends the
		// flow with PARAM_NULL at the bottom.
		String orderParams = getIntent().getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam);
		LogUtil.d("xq_drarara_pay", className + ",收到的支付业务参数--->" + orderParams);
		NCPPayResultStatus status = null;
		if (!TextUtils.isEmpty(orderParams)) {
			// A fresh map replaces any earlier one, and every top-level JSON key is copied with
			// its parsed value. Numbers therefore stay numbers, and later code calls toString or
			// String.valueOf on them.
			payParams = new HashMap<String, Object>();
			JSONObject jsonObject = JSON.parseObject(orderParams);
			Set<String> keys = jsonObject.keySet();
			for (String key : keys) {
				Object value = jsonObject.get(key);
				payParams.put(key, value);
			}

			// Without token checking, the account switch is skipped and the list is fetched at
			// once on the pool, since fetchPayWays does blocking network I/O.
			if (!DrararaPay.isCheckToken()) {
				// 在线程池中运行
				ThreadUtil.execute(new Runnable() {

					public void run() {
						fetchPayWays();
					}
				});
				return;
			}
			else {
				// 更换支付账户
				final String accountStr = PrefsUtil.getAccountJson(this);
                LogUtil.d(className, "收到的支付账户参数--->" + (TextUtils.isEmpty(accountStr) ? "" : "******"));
				if (TextUtils.isEmpty(accountStr)) {
					// 更换支付账户参数为空
					status = NCPPayResultStatus.PARAM_NULL;
				}
				else {
					final AccountInfo accountInfo = JSON.parseObject(accountStr, AccountInfo.class);
					// Both source and host_token must be non-empty before changeUser is tried;
					// otherwise PARAM_EXCEPTION is reported.
					if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getSource())
							&& !TextUtils.isEmpty(accountInfo.getHost_token())) {

						ThreadUtil.execute(new Runnable() {

							public void run() {
								boolean result = false;
								try {
									String app_id = String.valueOf(payParams.get("app_id"));
									// Runs off the main thread, and the list is fetched only when
									// changeUser returns true. A false result ends this runnable
									// with nothing further reported here. Each caught exception
									// reports a status and stops.
									result = payBusiness.changeUser(app_id, accountInfo);
								}
								catch (PayException e) {
									PayResultNotifier.notifyResult(PayMainActivity.this, e.getStatus(), e.getMessage(), null);
									return ;
								}
								catch (ParseException e) {
									e.printStackTrace();
									LogUtil.d(className, "交换用户返回结果解析异常--->" + e.getMessage());
									PayResultNotifier.notifyResult(PayMainActivity.this, NCPPayResultStatus.CHANGEUSER_EXCEPTION, null);
									return ;
								}
								if (!result) {
									return;
								}

								fetchPayWays();
							}
						});
						return;
					}
					else {
						LogUtil.d(className, "解析支付业务参数错误：source,source_unique不能为空");
						status = NCPPayResultStatus.PARAM_EXCEPTION;
					}
				}
			}
		}
		else {
			status = NCPPayResultStatus.PARAM_NULL;
		}
		// Reached only on the failure branches, each of which set status; the success branches
		// returned earlier.
		PayResultNotifier.notifyResult(this, status, null);
	}

	/**
	 * 设置控件
	 */
	private void initViews() {
		// IDs are resolved by name through ResourceUtil at run time. The screen starts in the
		// loading state: loading visible, content and error gone.
		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_ll_loadingview"));//加载框
		loadingLayout.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_img_head_back"));
		contentLayout = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_ll_contentview"));
		contentLayout.setVisibility(View.GONE);
		errorLayout = (LinearLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_ll_errorview"));
		errorLayout.setVisibility(View.GONE);
		errorTextView = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_tv_errortext"));
		orderNameView = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_tv_ordername"));
		orderMoneyView = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_tv_ordermoney"));
		payWayList = (ListView) findViewById(ResourceUtil.getId(getApplicationContext(), "xq_payway_lv_thirdpayway"));
		// The adapter starts empty; fetchPayWays fills it before message 2 reveals the list.
		payWayAdapter = new PayWayAdapter(getBaseContext());
		payWayList.setAdapter(payWayAdapter);

		backButton.setOnClickListener(new View.OnClickListener() { // 返回按钮

			@Override
			public void onClick(View v) {
				LogUtil.d("xq_drarara_pay", className + ",点击支付SDK页面返回按钮");
				// Only finishes the activity; this handler sends no result.
				finish();
			}
		});
	}

	/**
	 * 判断网关是否属于银行卡签约支付
	 */
	private Boolean isBankPay(String gateway_type) {
		// Prefix test: "bankpay" and "bankpay_x" match, but "xbankpay" does not. It decides
		// whether a tap opens the password dialog, whether prepay adds the encrypted password, and
		// whether password and balance errors are recognised.
		return gateway_type.startsWith("bankpay");
	}

	/**
	 * 将支付方式信息实体类列表在listview中展示
	 */
	private void showPayWays() {
		LogUtil.d("xq_drarara_pay", className + ",初始化页面");
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		// 设置支付订单名称和订单金额
        orderNameView.setText(payParams.get("accdescrp").toString());
        // total_fee is in hundredths: "150" parses to 150.0 and divides to 1.5, shown as 1.5元.
        // Float text keeps one decimal, so 100 shows as 1.0元.
        orderMoneyView.setText(Float.parseFloat(payParams.get("total_fee").toString()) / 100 + "元");

        // 选择支付方式后触发
		payWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 用户已经选择某个支付方式
				selectedPayWay = payWayAdapter.getItems().get(position);

				// 如果网关不可用，直接跳过
				if (selectedPayWay.getGateway_disable() != null && "true".equals(selectedPayWay.getGateway_disable())) {
					return;
				}

				String gateway_type = selectedPayWay.getGateway_type();
				// Stored before the branch so both the bank-card path and startPay send the chosen
				// gateway.
				payParams.put("gateway_type", gateway_type);
				payParams.put("gateway_id", selectedPayWay.getGateway_id());

                // 如果是签约银行卡支付，弹出密码框；否则正常支付
                LogUtil.d("xq_drarara_pay", className + ",选择支付方式id=" + selectedPayWay.getGateway_id() + ", type=" + selectedPayWay.getGateway_type()
                        + ", name=" + selectedPayWay.getGateway_name() + ", disable=" + selectedPayWay.getGateway_disable());

                // For bank-card gateways the password must be entered first. The dialog starts the
                // payment itself once full length is typed, so no loading is shown until then.
                if (!"true".equals(selectedPayWay.getGateway_disable())) {
                    if (isBankPay(selectedPayWay.getGateway_type())) {
                        LogUtil.d("xq_drarara_pay", className + ",签约银行卡支付,弹密码框");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showPasswordInputDialog();
                    }
                    else {
                        startPay(true);
                    }
                }
			}
		});
	}

	/**
	 * 开始支付
	 */
	private void startPay(boolean isShowLoading) {
		// 清空之前缓存的平台订单号
		PrefsUtil.putString(this, "xq_drarara_pay_businessno", "");
		// Loading stays up while the prepay runs. Handler cases 5 and 6, the duplicate dialog and
		// h5pay_cmbcnc launches close it.
		if (isShowLoading) {
			loadingDialog.showWithMessage("正在请求支付...");
		}
		// requestPrepay blocks on HTTP, so it runs on the pool and reports back through the
		// handler, runOnUiThread or PayResultNotifier.
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				requestPrepay();
			}
		});
	}

	/**
	 * 预调用
	 */
	private void requestPrepay() {
		try {
			// 获取随机数
			String nonce_str = DensityUtil.generateNonce();
			// 预支付接口参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("ver", "13.0");
			params.put("app_id", String.valueOf(payParams.get("app_id")));
			params.put("acccode", String.valueOf(payParams.get("acccode")));
			params.put("merchant_olid", String.valueOf(payParams.get("merchant_olid")));
			params.put("gateway_id", String.valueOf(payParams.get("gateway_id")));
			params.put("gateway_type", String.valueOf(payParams.get("gateway_type")));
			params.put("order_no", String.valueOf(payParams.get("order_no")));
			params.put("olid", String.valueOf(payParams.get("olid")));
			params.put("norce_str", nonce_str);
			params.put("is_continue", isContinuePay?"0":"1");
			params.put("token", PrefsUtil.getToken(this));
			params.put("ip", IpUtil.getIp());
            // 传递senceno
            params.put("senceno", new SceneInfo().toString());
            // 签约银行付
            if (isBankPay(String.valueOf(payParams.get("gateway_type")))) {
                // Bank-card requests carry an otherinfo JSON built from the gateway's reserved
                // data. If that parses to null, an empty object is used, so only the password is
                // added.
                JSONObject otherinfo = JSON.parseObject(selectedPayWay.getGateway_reserved());
                if (otherinfo == null) {
                    otherinfo = new JSONObject();
                }
                String charsetName = RsaUtil.CHARSET;
                String publicKeyStr = getResources().getString(ResourceUtil.getStringId(
                        getApplicationContext(), "xq_drarara_pay_cert_publickey"));
                // Encryption has two stages. The password's bytes in RsaUtil.CHARSET are
                // RSA-encrypted with the public key from the string resource. That output then
                // passes through PasswordUtil.encrypt before going into otherinfo.
                publicKeyStr = RsaUtil.encrypt(passwordInput.getBytes(charsetName), publicKeyStr);
                String secretPassword = PasswordUtil.encrypt(publicKeyStr);
                otherinfo.put("password", secretPassword);
                params.put("otherinfo", otherinfo.toJSONString());
            }

			// Signing must come after every other field is put, since a later change to params
			// would not be covered; sign itself is added last.
			params.put("sign", SignUtil.sign(params, DrararaPay.getPayKey()));
			// 日志中不输出令牌和密码
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("token");
			logParams.remove("otherinfo");
			LogUtil.d("xq_drarara_pay", className + ",预支付接口入参--->" + JsonUtil.toJson(logParams));

			// 变量保存接口返回值
			Map<String, String> result = HttpUtil.post(DrararaPay.getPayDomain() + "/prepay_order", params);
						
			// Reset right after the POST so a confirmed duplicate payment affects only this
			// request.
			isContinuePay = true;
			if (result != null) {
				// 下面验签
				String sign = result.get("sign"); // 返回值sign
				String result_str = result.get("result");
				// The sign is checked against the raw result string. A missing sign or result
				// counts as failed, and failure blocks the success branch and the bind prompt.
				boolean isSignPass = sign != null && result_str!=null && sign.equals(SignUtil.sign(result_str, DrararaPay.getPayKey()));

				LogUtil.d("xq_drarara_pay", className + ",预支付接口返回结果--->" + result_str);
				// The branches below are tried in order and the first match wins. For example, a
				// bank-card reply with code success never reaches the password or balance tests.
				JSONObject resultObj = JSON.parseObject(result_str);
				
				String code = resultObj.getString("code");
				String msg = resultObj.getString("msg");
				String gateway_type = String.valueOf(params.get("gateway_type"));
				
				// Falls back to the domain from the string resource for all later requests and
				// ends the flow. The reply is acted on whether or not its signature passed.
				if ("adapter_close".equals(code)) { // 兼容老平台
                    // 切换为老平台
                    DrararaPay.setPaymentDomain(getString(R.string.xq_drarara_pay_domain));
                	LogUtil.d("新平台服务器出现异常，切换回老平台:"+DrararaPay.getPayDomain());
                    PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_HAS_PROBLEM, msg, null);
                    return ;
                }

				// Only a signed success stores business_no and sends message 4 with pay_params,
				// which launches the third-party pay on the main thread.
				if ("success".equalsIgnoreCase(code)) {
					if (isSignPass) {
						// 预调用核心
						PrefsUtil.putString(this, "xq_drarara_pay_businessno", resultObj.getString("business_no"));
						handler.sendMessage(handler.obtainMessage(4, resultObj.getString("pay_params")));
					}
					else {
						PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_FORBIDDEN, null);
					}
				}
				else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(code)
						|| "INVALID_TOKEN".equalsIgnoreCase(code)) { // 免密错误
					// The stored token is cleared so the next attempt starts without it.
					PrefsUtil.setToken(this, "");// 将本地存储的免密支付清理
					PayResultNotifier.notifyResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
				}
				else if ("other_isapply".equals(code)) { // 重复支付
					// Message 7 opens the duplicate-pay dialog; confirming resends the request
					// with is_continue "1".
					handler.sendMessage(handler.obtainMessage(7, ""));
				}
                else if (isBankPay(gateway_type) && msg.startsWith("password_error")) { // 密码错误
                    handler.sendMessage(handler.obtainMessage(5, null));
                }
                else if (isBankPay(gateway_type) && msg.contains("余额不足")) { // 余额不足
                    handler.sendMessage(handler.obtainMessage(6, null));
                }
				else if (isRestrictedGateway(gateway_type) && isSignPass
						&& "UNBIND_ACCOUNT".equalsIgnoreCase(code)) { // 用户尚未绑定账户
					// This branch needs a restricted gateway, a passing signature and the
					// UNBIND_ACCOUNT code. The dialog is built on the main thread because this
					// method runs on a pool thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(PayMainActivity.this);
							builder.setMessage(msg);
							builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The bind URL is read from pay_params only when the user
									// agrees. Both buttons then report PAYERROR_BYCANCEL.
									JSONObject pay_params = JSON.parseObject(resultObj.getString("pay_params"));
									String bindurl = pay_params.getString("bindurl");
									net.drarara.pay.webview.WebViewActivity.open(PayMainActivity.this, "", bindurl);
									PayResultNotifier.notifyResult(PayMainActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
								}
							});
							builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
		                            PayResultNotifier.notifyResult(PayMainActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
								}
							});
							builder.show();
						}
					});
				}
				 else {
					// Any other code, including an unsigned non-success reply, reports the server
					// message.
					PayResultNotifier.notifyResult(PayMainActivity.this, NCPPayResultStatus.PREPAY_ERROR_SERVER, msg, null);
				}
			} else {// 没有请求到服务器
				// A null result from HttpUtil.post means no usable response came back.
				PayResultNotifier.notifyResult(this, NCPPayResultStatus.PREPAY_ERROR, null);
			}
		} catch (Exception e) {
			// Any exception in building, signing, encrypting or parsing ends here as
			// PREPAY_EXCEPTION.
			LogUtil.d("xq_drarara_pay", className + ",预支付接口发生异常--->" + e.getMessage());
			e.printStackTrace();
			// 给出报错
			PayResultNotifier.notifyResult(this, NCPPayResultStatus.PREPAY_EXCEPTION, null);
		}
	}

    /**
     * 读取配置文件获取支付方式列表
     */
    private Properties loadPayProperties() throws IOException {
        // The file is read fresh on each launch. Its keys are the pay_method names chosen in
        // launchThirdPay, and its values are class names for PayMethodLoader. A missing asset
        // throws IOException, which launchThirdPay reports as PAY_EXCEPTION.
        Properties properties = new Properties();
        properties.load(getAssets().open("pay.properties"));
        return properties;
    }

	/**
	 * 启动支付API
	 */
	private void launchThirdPay(String params) {

        try {
			// The first matching prefix wins. For example, "wxpay_app" maps to wxpay and
			// "constructionbank_x" maps to wappay. An unmatched type such as "0901" is used
			// unchanged as the key.
			String gateway_type = selectedPayWay.getGateway_type();
			String pay_method = null;
			if (gateway_type.startsWith("wxpay")) {
                pay_method = "wxpay";
			}
			else if (gateway_type.startsWith("mobilehb")) {
                pay_method = "mobilehb";
			}
			else if (gateway_type.startsWith("bestpay")) {
                pay_method = "bestpay";
			}
			else if (gateway_type.startsWith("alipay")) {
                pay_method = "alipay";
			}
			else if (gateway_type.startsWith("bankpay")) {
				// 签约银行卡支付
                pay_method = "bankpay";
			}
			else if (gateway_type.startsWith("h5pay_cmbcnc")) {
			    // 招行一网通
                pay_method = "h5pay_cmbcnc";
			}
			else if (gateway_type.startsWith("wappay")
					|| gateway_type.startsWith("constructionbank")) {
			    // 银联手机支付和建行手机支付
                pay_method = "wappay";
			}
            else if (gateway_type.startsWith("1002")) {
                // 建设银行-龙支付
                pay_method = "ccbDragonPay";
            }
			else {
				pay_method = gateway_type;
			}

			// pay_method is empty only when the gateway type itself is empty, since every branch
			// assigns a value.
			if ("".equals(pay_method)) {
				PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
				return;
			}

            // 如果是招行一网通，关闭loadingDialog
			if ("h5pay_cmbcnc".equals(pay_method) && loadingDialog != null && loadingDialog.isShowing()) {
				LogUtil.d("xq_drarara_pay", className + ",关闭 loadingDialog");
				loadingDialog.dismiss();
			}
            Properties properties = loadPayProperties();
            // A gateway with no entry in the file is unsupported.
            String class_name = properties.getProperty(pay_method);
			if(TextUtils.isEmpty(class_name)) {
				PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
				return;
			}
            // PayMethodLoader turns the class name into an instance. ClassNotFoundException
            // becomes PAYPAY_UNSUPPORT and any other failure becomes PAY_EXCEPTION. A null
            // instance does nothing.
            PayMethod payMethod = PayMethodLoader.loadPayMethod(class_name);
			if (payMethod != null) {
				LogUtil.d("xq_drarara_pay", className + ",准备发起第三方支付-->param="+params+", app_id="+payParams.get("app_id")+", acccode="+payParams.get("acccode"));
                // pay2 receives this activity, the pay_params string, and the order's app_id and
                // acccode as text.
                payMethod.pay2(this, params, String.valueOf(payParams.get("app_id")), String.valueOf(payParams.get("acccode")));
			}
		}
		catch (ClassNotFoundException e) {
			LogUtil.d("xq_drarara_pay", className + ",该支付方式不支持");
			e.printStackTrace();
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
			return;
		}
		catch (Exception e) {
			LogUtil.d("xq_drarara_pay", className + ",第三方支付发生异常");
			e.printStackTrace();
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_EXCEPTION, null);
		}
	}

	/**
	 * 获取支付方式列表
	 */
	private void fetchPayWays() {
		// Runs on a pool thread. Each outcome either posts message 2 or 3 to the handler or ends
		// the flow through PayResultNotifier.
		try {
			// 获取随机数
			String nonce_str = DensityUtil.generateNonce();
			// 接口参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("ver", "13.0");
			params.put("olid", String.valueOf(payParams.get("olid")));
			params.put("merchant_olid", String.valueOf(payParams.get("merchant_olid")));
			params.put("app_id", String.valueOf(payParams.get("app_id")));
			params.put("acccode", String.valueOf(payParams.get("acccode")));
			params.put("order_no", String.valueOf(payParams.get("order_no")));
			params.put("norce_str", nonce_str);
			params.put("token", PrefsUtil.getToken(this));
			// The signature covers all the fields above, token included, and is computed before
			// sign is added.
			params.put("sign", SignUtil.sign(params, DrararaPay.getPayKey()));

			String url = DrararaPay.getPayDomain() + "/get_gateways_self";
			// 日志中不输出令牌
			Map<String, String> logParams = new HashMap<String, String>(params);
			logParams.remove("token");
			LogUtil.d("xq_drarara_pay", className + ",获取支付方式列表url--->" + url + JsonUtil.toJson(logParams));

			// 变量保存接口返回值
			Map<String, String> result = HttpUtil.get(url, params);
			if (result != null) {
				// 下面验签
				String sign = result.get("sign"); // 返回值sign
				String result_str = result.get("result");
				// Same rule as the prepay check: both sign and result must be present, and sign
				// must equal SignUtil's signature of the raw result.
				boolean isSignPass = sign != null && result_str!=null && sign.equals(SignUtil.sign(result_str, DrararaPay.getPayKey()));
				LogUtil.d("xq_drarara_pay", className + ",支付方式列表获取结果--->" + result_str);
				JSONObject resultObj = JSON.parseObject(result_str);
				// A reply that parses to null is shown as PAYWAY_RESULTNULL.
				if (resultObj == null) {
					// 返回为空
					handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_RESULTNULL));
					return;
				}

				if ("adapter_close".equals(resultObj.getString("code"))) {
                    // 切换为老平台
                    DrararaPay.setPaymentDomain(getString(R.string.xq_drarara_pay_domain));
                	LogUtil.d("新平台服务器出现异常，切换回老平台:"+DrararaPay.getPayDomain());
					PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_HAS_PROBLEM, resultObj.getString("msg"), null);
                    return ;
                }
				
				// This is an exact, case-sensitive success test, unlike the prepay reply's
				// equalsIgnoreCase.
				if ("success".equals(resultObj.getString("code"))) {
					if (isSignPass) {
						// 根据gateways的内容提取出相应的列表对象
						ArrayList<ThirdPayWayRes> itemsList = (ArrayList<ThirdPayWayRes>) JSON.parseArray(resultObj.getString("gateways"),
								ThirdPayWayRes.class);
						
						if (itemsList != null && itemsList.size() > 0) {
							// Items go into the adapter before message 2, so showPayWays finds
							// them ready. An empty or null list is reported as an error instead.
							payWayAdapter.setItems(itemsList);
							handler.sendMessage(handler.obtainMessage(2, itemsList));
						}
						else {
							handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_RESULTNULL));
						}
					}
					else {
						// An unsigned success is refused as PAYWAY_FORBIDDEN rather than shown.
						handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_FORBIDDEN));
					}
				}
				else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(resultObj.getString("code"))
						|| "INVALID_TOKEN".equalsIgnoreCase(resultObj.getString("code"))) { // 免密错误
					// Clears the stored token and ends the flow, as in requestPrepay.
					PrefsUtil.setToken(this, "");// 将本地存储的免密支付清理
					PayResultNotifier.notifyResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
				}
				else {
					handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_ERROR_SERVER));
				}
			} else {// 没有请求到服务器
				handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_RESULTNULL));
			}
		} catch (Exception e) {
			LogUtil.d("xq_drarara_pay", className + ",获取支付方式列表发生异常--->"+e.getMessage());
			e.printStackTrace();
			// 给出报错
			handler.sendMessage(handler.obtainMessage(3, NCPPayResultStatus.PAYWAY_EXCEPTION));
		}
	}

    /**
     * Opened by handler case 7. Confirm sets isContinuePay false and restarts the prepay for the
     * same gateway, so the request carries is_continue "1". Cancel keeps it true and leaves the
     * list open for another choice.
     */
    private void showDuplicatePayDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtil.d("xq_drarara_pay", className + ",关闭 loadingDialog");
            loadingDialog.dismiss();
        }
        final WhiteDialog duplicateDialog = new WhiteDialog(this);
        View contentView = this.getLayoutInflater().inflate(
                ResourceUtil.getLayout(getApplicationContext(), "xq_dialog_duplicate_pay"), null);
        duplicateDialog.setContentView(contentView);
        Button yesButton = (Button) contentView.findViewById(ResourceUtil.getId(getApplicationContext(), "xq_duplicate_pay_btn_yes"));
        Button noButton = (Button) contentView.findViewById(ResourceUtil.getId(getApplicationContext(), "xq_duplicate_pay_btn_no"));
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                duplicateDialog.dismiss();
                isContinuePay = false;
                LogUtil.d("xq_drarara_pay", className + ",点击确认支付按钮");
                startPay(true);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("xq_drarara_pay", className + ",点击取消支付按钮");
                duplicateDialog.dismiss();
                isContinuePay = true;
            }
        });
        duplicateDialog.show();
    }

    // 余额不足
    private void showInsufficientBalanceDialog() {
        // Reuses the password-error layout with the balance message and a plain close button.
        // Nothing else happens after it closes.
        final WhiteDialog dialog = new WhiteDialog(this);
        View contentView = this.getLayoutInflater().inflate(
                ResourceUtil.getLayout(getApplicationContext(), "xq_dialog_password_error"), null);
        dialog.setContentView(contentView);
        Button button = (Button) contentView.findViewById(ResourceUtil.getId(getApplicationContext(), "xq_dialog_error_btn"));
        TextView textView = (TextView) contentView.findViewById(
                ResourceUtil.getId(getApplicationContext(), "xq_dialog_error_msg"));
        textView.setText(getResources().getString(ResourceUtil.getStringId(
                        getApplicationContext(), "xq_money_not_enough_alert_msg")));
        button.setText("确定");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 密码错误
    private void showPasswordErrorDialog() {
        // Retry reopens password entry, and a full new password starts another prepay with the
        // same gateway.
        final WhiteDialog dialog = new WhiteDialog(this);
        View contentView = this.getLayoutInflater().inflate(
                ResourceUtil.getLayout(getApplicationContext(), "xq_dialog_password_error"), null);
        dialog.setContentView(contentView);
        Button button = (Button) contentView.findViewById(ResourceUtil.getId(getApplicationContext(), "xq_dialog_error_btn"));
        TextView textView = (TextView) contentView.findViewById(
                ResourceUtil.getId(getApplicationContext(), "xq_dialog_error_msg"));
        textView.setText(getResources().getString(ResourceUtil.getStringId(
                getApplicationContext(), "xq_password_error_alert_msg")));
        button.setText("重试");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPasswordInputDialog();
            }
        });
        dialog.show();
    }

    private void showPasswordInputDialog() {
        final WhiteDialog dialog = new WhiteDialog(this);
        View contentView = this.getLayoutInflater().inflate(
                ResourceUtil.getLayout(getApplicationContext(), "xq_dialog_bankpay_pwd"), null);
        dialog.setContentView(contentView);
        ImageButton closebtn = (ImageButton) contentView.findViewById(
                ResourceUtil.getId(getApplicationContext(), "xq_dialog_psw_iv_closebtn"));
        TextView moneyTextView = (TextView) contentView.findViewById(
                ResourceUtil.getId(getApplicationContext(), "xq_dialog_psw_tv_money"));
        // The amount is shown the same way as the order header; for example, total_fee 1999 gives
        // 19.99元.
        moneyTextView.setText(Float.parseFloat(payParams.get("total_fee").toString()) / 100 + "元");
        final PasswordEditText passwordEditText = (PasswordEditText) contentView.findViewById(
                ResourceUtil.getId(getApplicationContext(), "xq_dialog_psw_inputview"));
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Payment starts automatically once the input reaches
                // PasswordEditText.PASSWORD_LENGTH; shorter input does nothing.
                if (s.length() == PasswordEditText.PASSWORD_LENGTH) {
                    KeyboardUtil.hide(passwordEditText, PayMainActivity.this);
                    // The password is kept in the field for requestPrepay, which reads it on the
                    // pool thread.
                    passwordInput = passwordEditText.getText().toString();
                    dialog.dismiss();
                    // startPay then sets the loading message on the same dialog.
                    loadingDialog.show();
                    startPay(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses: no result is reported, and the list stays open for
                // another choice.
                dialog.dismiss();
                KeyboardUtil.hide(passwordEditText, PayMainActivity.this);
            }
        });
        dialog.show();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1000 results are rebroadcast app-wide under BestPay's action, with the
		// result code under its extra name.
		if (requestCode == 1000) // 翼支付获取结果回调
		{
			LogUtil.d("xq_drarara_pay", className + ",翼支付结果回调code:" + resultCode);
			Intent intentSend = new Intent();
			intentSend.putExtra(BestPay.ReceiverExtraName, resultCode);
			intentSend.setAction(BestPay.ReceiverActionName);
			this.sendBroadcast(intentSend);
		}
		else if (requestCode == 4) {
			WmxyWalletPay.handleResult(this, resultCode, data);
		}
		else if (requestCode == 5) {
			VirtualCardPay.handleResult(this, resultCode, data);
		}
		else {
			// Any other code is broadcast only if the data carries a non-empty pay_result. That
			// string is sent as a local broadcast under uppay_extra_data.
			if (data == null) {
				return;
			}
			String result = data.getStringExtra("pay_result");
			if (TextUtils.isEmpty(result)) {
				return;
			}
			// 广播银联支付结果
			LogUtil.d("银联支付结果 result=" + result);
			Intent intent = new Intent();
			intent.setAction("net.drarara.pay.uppay.action");
			intent.putExtra("uppay_extra_data", result);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			LogUtil.d("发送银联支付结果广播...");
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("xq_drarara_pay", className + ",进入有支付界面Activity--->onCreate1");
		super.onCreate(savedInstanceState);
		// Orientation and no-title are set before setContentView, which requestWindowFeature
		// requires.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created before checkAndStart, which uses it on a pool thread.
		payBusiness = new AccountManager(PayMainActivity.this);

		LogUtil.d("xq_drarara_pay", className + ",进入有支付界面Activity--->onCreate");
		setContentView(ResourceUtil.getLayout(getApplicationContext(), "xq_select_payway"));

		// Created before initViews and the first request, so every later show and dismiss has an
		// instance.
		loadingDialog = new LoadingDialog(this);

		// 初始化界面
		initViews();
		
		// 首先检查网络
		if (!DensityUtil.isNetworkAvailable(this)) { //没有网络
			// With no network, the flow ends before any parameters are read.
			PayResultNotifier.notifyResult(this, NCPPayResultStatus.NETERROR, null);
			return ;
		}
		
		// 检查传入参数并触发下一步操作
		checkAndStart();
	}

	@Override
	protected void onDestroy() {
		// 退出sdk时移除微信广播
		LogUtil.d("xq_drarara_pay", className + ",onDestroy");

		// The dialog is closed before destruction so it does not outlive its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			LogUtil.d("xq_drarara_pay", className + ",关闭 loadingDialog");
			loadingDialog.dismiss();
		}

		// Unregistering can throw, for example when the receiver was never registered with this
		// context, so failures are only logged.
		try {
            // 微信支付广播
			if (WXPay.receiver != null) {
				LogUtil.d("xq_drarara_pay", className + ",注销微信支付结果回调广播");
				unregisterReceiver(WXPay.receiver);
			}
		} catch (Exception e1) {
            LogUtil.d(className, className + ",注销广播发生异常:" + e1.getMessage());
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//手机返回按钮
		LogUtil.d("xq_drarara_pay", className + ",点击手机返回按钮");
		// Only logs; the default handling then runs, so back finishes the activity as usual.
		return super.onKeyDown(keyCode, event);
	}
}
