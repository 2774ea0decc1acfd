/*
 * Runs a payment without a screen of its own, starting from the order JSON in the launching
 * intent. onCreate checks the network, and initPayFlow copies the order into the static
 * orderParams map and may switch the user account on a worker thread. requestPrepay then posts a
 * signed prepay request on a worker thread. Workers hand control back to the UI thread through
 * handler: message 1 starts prepay, 2 carries the server's pay_params into startThirdPartyPay, and
 * 3 opens the duplicate-pay dialog. startThirdPartyPay maps the gateway type to a class name in
 * assets pay.properties and calls pay2 on the loaded PayMethod, and onActivityResult relays the
 * results of launched pay activities as broadcasts.
 */
package net.drarara.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.drarara.pay.business.AccountManager;
import net.drarara.pay.business.PayException;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.SceneInfo;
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
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.ResourceUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.LoadingDialog;
import net.drarara.pay.view.WhiteDialog;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 支付界面Activity
 */
public class PayNoViewActivity extends Activity {

    private final String tag = this.getClass().getSimpleName();
    /**
     * Created in onCreate before initPayFlow, whose worker thread uses it. It stays null when
     * onCreate returns early on restored state.
     */
    private AccountManager changeUserBusiness;
    /**
     * Static, so it outlives a single activity instance. It is sent as is_continue "0" while true
     * and "1" while false, and is reset to true after every prepay post that returns.
     */
    private static boolean isContinue = true;
    /**
     * Reset on every startThirdPartyPay call and set true only for gateway types starting with
     * "h5pay_cmbcnc".
     */
    private boolean isH5Pay = false;

    /**
     * 支付信息参数
     */
    public static HashMap<String, Object> orderParams;
    /**
     * Written on the prepay worker thread with String.valueOf, so a missing gateway_type key
     * becomes the text "null". startThirdPartyPay reads it on the UI thread to pick the pay class.
     */
    public String gatewayType;
    private LoadingDialog loadingDialog;

    /**
     * Set in onStop and never cleared. onResume combines it with wxPayStarted to close the
     * activity once the user returns from the WeChat app.
     */
    private boolean isStop = false;
    private boolean isCancel;
    /**
     * True only while the current third-party pay is a wxpay gateway.
     */
    private boolean wxPayStarted = false;

    /**
     * Built at field initialisation on the main thread, so every message below is handled on the
     * UI thread even when a worker sends it. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startPrepay(false);
                    break;
                case 2:
                    // A null payload becomes an empty string, so startThirdPartyPay never receives
                    // null.
                    String param = msg.obj == null ? "" : (String) msg.obj;
                    startThirdPartyPay(param);
                    break;
                case 3:
                    showDuplicatePayDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * 初始化支付流程
     */
    private void initPayFlow() {
        // The whole order arrives as one JSON string extra. When it is empty, the method falls
        // through to PARAM_NULL at the end.
        String orderParam = getIntent().getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam);
        LogUtil.d("xq_drarara_pay", tag + ",收到的支付业务参数--->" + orderParam);
        // The stored account is logged only as a mask, so the account JSON never reaches the log.
        String payAccount = PrefsUtil.getPayAccount(this);
        LogUtil.d(tag, "收到的支付账户参数--->" + (TextUtils.isEmpty(payAccount) ? "" : "******"));
        if (!TextUtils.isEmpty(orderParam)) {
            // A fresh map replaces any earlier order. Only top-level keys are copied, so nested
            // objects stay as fastjson values.
            orderParams = new HashMap<String, Object>();
            JSONObject json = JSON.parseObject(orderParam);
            Iterator<String> iterator = json.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                Object value = json.get(key);
                orderParams.put(key, value);
            }
            //不需要校验token
            if (!DrararaPay.isCheckToken()) {
                // Without the token check, no account switch happens and prepay starts at once on
                // this thread.
                startPrepay(false);
                return;
            }
            // With the token check on but no stored account, control reaches PARAM_NULL below.
            if (!TextUtils.isEmpty(payAccount)) {
                AccountInfo accountInfo = JSON.parseObject(payAccount, AccountInfo.class);
                // The account must parse and carry both source and host_token. Otherwise the flow
                // stops with PARAM_EXCEPTION before any network call.
                if (accountInfo == null
                        || TextUtils.isEmpty(accountInfo.getSource())
                        || TextUtils.isEmpty(accountInfo.getHost_token())) {
                    LogUtil.d(tag, "解析支付业务参数错误：source,source_unique不能为空");
                    PayResultNotifier.notifyResult(this, NCPPayResultStatus.PARAM_EXCEPTION, null);
                    return;
                }
                // 发起交互用户中心，切换用户身份
                ThreadUtil.execute(new Runnable() {
                    public void run() {
                        boolean isSuccessCangeUser = false;
                        try {
                            // A missing app_id is sent as the text "null" rather than failing
                            // here.
                            String app_id = String.valueOf(orderParams.get("app_id"));
                            isSuccessCangeUser = changeUserBusiness.changeUser(app_id, accountInfo);
                        } catch (PayException e) {
                            PayResultNotifier.notifyResultWithMessage(PayNoViewActivity.this, e.getStatus(), e.getMessage(), null);
                            return;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            LogUtil.d(tag, "交换用户接口返回结果解析异常--->" + e.getMessage());
                            PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.CHANGEUSER_EXCEPTION, null);
                            return;
                        }

                        // A false result ends the worker without starting prepay and without
                        // reporting a result here.
                        if (!isSuccessCangeUser) {
                            return;
                        }

                        // Prepay is started through the handler so that startPrepay runs on the UI
                        // thread.
                        handler.sendEmptyMessage(1);
                    }
                });
                // Returning here keeps PARAM_NULL from being reported while the account switch is
                // still running.
                return;
            }
        }
        // Reached when the order string is empty, or when the token check is on and no pay account
        // is stored.
        PayResultNotifier.notifyResult(this, NCPPayResultStatus.PARAM_NULL, null);
    }

    /**
     * Reads assets/pay.properties, which maps pay type keys to PayMethod class names. A missing
     * asset throws IOException, which startThirdPartyPay reports as PAY_EXCEPTION.
     */
    private Properties loadPayProperties() throws IOException {
        Properties prop = new Properties();
        InputStream in = getAssets().open("pay.properties");
        prop.load(in);

        return prop;
    }

    /**
     * 开始预支付
     */
    private void startPrepay(boolean showLoadingDialog) {
        LogUtil.d("xq_drarara_pay", "--开始预支付--");
        // Clears the business number of any earlier order. It is written again only after a signed
        // success reply.
        PrefsUtil.putString(this, "xq_drarara_pay_businessno", "");
        // Every caller shown passes false, so the loading dialog is not shown on this path.
        if (showLoadingDialog)
            loadingDialog.showWithMessage("正在请求支付...");
        // The HTTP call must stay off the UI thread, so requestPrepay runs on a worker.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestPrepay();
            }
        });
    }

    /**
     * 请求预支付信息（注意，此处是在子线中运行）
     */
    private void requestPrepay() {
        try {
            this.gatewayType = String.valueOf(orderParams.get("gateway_type"));
            HashMap<String, String> hashMap = new HashMap<>();
            // The nonce is sent under the key "norce_str" and is part of the signed fields.
            String noncestr = DensityUtil.createNonceStr();

            hashMap.put("ver", "13.0");
            hashMap.put("app_id", String.valueOf(orderParams.get("app_id")));
            hashMap.put("acccode", String.valueOf(orderParams.get("acccode")));
            hashMap.put("merchant_olid", String.valueOf(orderParams.get("merchant_olid")));
            hashMap.put("gateway_id", String.valueOf(orderParams.get("gateway_id")));
            hashMap.put("gateway_type", String.valueOf(orderParams.get("gateway_type")));
            hashMap.put("order_no", String.valueOf(orderParams.get("order_no")));
            hashMap.put("olid", String.valueOf(orderParams.get("olid")));
            hashMap.put("norce_str", noncestr);
            // true maps to "0" and false to "1". Example: after the user taps yes in the duplicate
            // dialog, isContinue is false and this request sends "1".
            hashMap.put("is_continue", isContinue ? "0" : "1");
            hashMap.put("token", PrefsUtil.getToken(this));
            hashMap.put("ip", IpUtil.getIpAddress());
            // Every value is added before signing, because the signature covers only what is
            // already in the map.
            hashMap.put("senceno", new SceneInfo().toString());
            // 此处为客户请求平台生成的签名
            hashMap.put("sign", SignUtil.signParams(hashMap, DrararaPay.getPayKey()));

            // 日志中不输出token
            HashMap<String, String> logParams = new HashMap<>(hashMap);
            logParams.remove("token");
            LogUtil.d("xq_drarara_pay", tag + ",预支付接口入参--->" + JsonUtil.toJson(logParams));

            // A null reply map means no usable response and leads to PREPAY_ERROR below.
            // Exceptions from the post skip the isContinue reset and land in the catch.
            Map<String, String> resultMap = HttpUtil.post(DrararaPay.getPayDomain() + "/prepay_order", hashMap);
            // 支付平台重复请求时，如果不是继续支付，则继续为false,否则为true
            isContinue = true;

            if (resultMap != null) {
                String respSign = resultMap.get("sign");
                String respData = resultMap.get("result");
                // legal becomes true only when both sign and result are present and the locally
                // computed signature of result equals the returned sign.
                boolean legal = false;
                if (respSign != null && respData != null) {
                    String s = SignUtil.signData(respData, DrararaPay.getPayKey());
                    legal = respSign.equals(s);
                }
                LogUtil.d("xq_drarara_pay", tag + ",预支付接口返回结果--->" + respData);
                // A missing or unparseable result makes this call or the next getString fail, and
                // the catch reports PREPAY_EXCEPTION.
                JSONObject json = JSON.parseObject(respData);
                // Checked before the signature. It points the pay domain back at the string
                // resource for later payments and reports PAY_HAS_PROBLEM with the server message.
                if ("adapter_close".equals(json.getString("code"))) {
                    DrararaPay.setPaymentDomain(getString(R.string.xq_drarara_pay_domain));
                    LogUtil.d("新平台服务器出现异常，切换回老平台:" + DrararaPay.getPayDomain());
                    PayResultNotifier.notifyResultWithMessage(this, NCPPayResultStatus.PAY_HAS_PROBLEM, json.getString("msg"), null);
                    return;
                }

                // A success code counts only with a valid signature. An unsigned success becomes
                // PAY_FORBIDDEN, and a reply with no code throws and becomes PREPAY_EXCEPTION.
                if (json.getString("code").equalsIgnoreCase("success")) {
                    if ((legal)) {
                        // The business number is kept in preferences, and pay_params travel to the
                        // UI thread as message 2's payload.
                        PrefsUtil.putString(this, "xq_drarara_pay_businessno", json.getString("business_no"));
                        Message msg = handler.obtainMessage(2, json.getString("pay_params"));
                        handler.sendMessage(msg);
                        return;
                    } else {
                        PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_FORBIDDEN, null);
                        return;
                    }
                } else if ("NOT_EXIST_TOKEN".equalsIgnoreCase(json.getString("code"))
                        || "INVALID_TOKEN".equalsIgnoreCase(json.getString("code"))) {
                    // Clears the stored token so that a later run does not send it again.
                    PrefsUtil.saveToken(this, "");
                    PayResultNotifier.notifyResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
                } else if(json.getString("code").equals("other_isapply")){
                    //提示是否需要重新支付
                    Message msg = handler.obtainMessage(3,"");
                    // The dialog needs the UI thread, so this worker posts message 3 instead of
                    // showing it directly.
                    handler.sendMessage(msg);
                } else if (isBindGateway(String.valueOf(orderParams.get("gateway_type"))) && legal
                        && json.getString("code").equalsIgnoreCase("UNBIND_ACCOUNT")){
                    // This branch runs only for bind gateways and a signed reply. Otherwise
                    // UNBIND_ACCOUNT falls to the generic server error. The dialog runs on the UI
                    // thread because this method runs on a worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alert = new AlertDialog.Builder(PayNoViewActivity.this);
                            alert.setMessage(json.getString("msg"));
                            alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface anInterface, int i) {
                                    // pay_params is parsed only on tap. The bind URL opens in
                                    // WebViewActivity and the payment still ends as
                                    // PAYERROR_BYCANCEL.
                                    JSONObject json1 = JSON.parseObject(json.getString("pay_params"));
                                    String bincUrl = json1.getString("bindurl");
                                    WebViewActivity.open(PayNoViewActivity.this, "", bincUrl);
                                    PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                }
                            });
                            alert.setNeutralButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Declining also ends the payment as PAYERROR_BYCANCEL, so
                                    // both buttons close out this order.
                                    PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                }
                            });
                            alert.show();
                        }
                    });

                } else if (isBindGateway(String.valueOf(orderParams.get("gateway_type")))
                        && json.getString("code").equalsIgnoreCase("BALANCE_NOT_ENOUGH")){
                    //余额不足
                    PayResultNotifier.notifyResultWithMessage(this, NCPPayResultStatus.PAY_ERROR, "支付失败：余额不足", null);
                } else if (isBindGateway(String.valueOf(orderParams.get("gateway_type")))
                        && json.getString("code").equalsIgnoreCase("ERROR_PASSWD")) {
                    //密码错误
                    PayResultNotifier.notifyResultWithMessage(this, NCPPayResultStatus.PAY_ERROR, "支付失败：密码错误", null);
                } else{
                    // Any other code, including unsigned UNBIND_ACCOUNT or a code from a gateway
                    // that does not bind an account, is reported as a server error carrying the
                    // server's msg.
                    PayResultNotifier.notifyResultWithMessage(this, NCPPayResultStatus.PREPAY_ERROR_SERVER, json.getString("msg"), null);
                    return;
                }
            } else {
                PayResultNotifier.notifyResult(this, NCPPayResultStatus.PREPAY_ERROR, null);
            }
        } catch (Exception e) {
            // Catches every failure in the request, including network errors, JSON errors and a
            // missing code, and reports PREPAY_EXCEPTION.
            LogUtil.d("xq_drarara_pay", tag + ",预支付接口发生异常--->" + e.getMessage());
            e.printStackTrace();
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PREPAY_EXCEPTION, null);
        }
    }

    /**
     * 判断是否是绑定账号的支付方式
     */
    public static boolean isBindGateway(String gatewayType){
        // True for "0901" and for the special gateway "1301". Example: "1301" returns true through
        // isSpecialBindGateway, and "wxpay_app" returns false.
        return "0901".equals(gatewayType) || isSpecialBindGateway(gatewayType);
    }

    public static boolean isSpecialBindGateway(String gatewayType){
        return "1301".equals(gatewayType);
    }

    /**
     * Runs on the UI thread through handler message 2, with the server's pay_params string as
     * json.
     */
    private void startThirdPartyPay(String json) {
        LogUtil.d("--开始调用第三方支付：" + json);
        String payClassName = "";
        try {
            // 通过类名获取支付方式
            String type = "";
            // Both flags are reset first so that values from an earlier attempt do not carry over.
            wxPayStarted = false;
            isH5Pay = false;
            // Prefix checks run in this order. Example: "wxpay_app" gives "wxpay",
            // "constructionbank_x" gives "wappay", "1002x" gives "ccbDragonPay", and "0901" has no
            // match, so it is used as the key itself.
            if (gatewayType.startsWith("wxpay")) {
                //加载微信支付方法
                type = "wxpay";
                wxPayStarted = true;
            } else if (gatewayType.startsWith("mobilehb")) {
                type = "mobilehb";
            } else if (gatewayType.startsWith("bestpay")) {
                type = "bestpay";
            } else if (gatewayType.startsWith("alipay")) {
                type = "alipay";
            } else if (gatewayType.startsWith("h5pay_cmbcnc")) {
                isH5Pay = true;
                type = "h5pay_cmbcnc";
            } else if (gatewayType.startsWith("wappay") || gatewayType.startsWith("constructionbank")) {
                type = "wappay";
            } else if (gatewayType.startsWith("1002")) {
                type = "ccbDragonPay";
            } else {
                type = gatewayType;
            }
            LogUtil.d("xq_drarara_pay", tag + ",准备发起第三方支付-->支付方式type=" + type);
            // type is empty only when gatewayType itself is an empty string and falls through the
            // last branch.
            if ("".equals(type)) {
                PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
                return;
            }
            Properties payProperties = loadPayProperties();
            // A type with no entry in pay.properties is reported as PAYPAY_UNSUPPORT.
            payClassName = payProperties.getProperty(type);
            if (TextUtils.isEmpty(payClassName)) {
                PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
                return;
            }
            // Loaded by class name at runtime, so a name that does not resolve goes to the
            // ClassNotFoundException branch as PAYPAY_UNSUPPORT.
            PayMethod payMethod = PayMethodLoader.loadPayMethod(payClassName);
            if (payMethod != null) {
                LogUtil.d("xq_drarara_pay", tag + ",准备发起第三方支付-->" + "param=" + json + ", app_id=" + orderParams.get("app_id") + ", acccode=" + orderParams.get("acccode"));
                //支付接口
                payMethod.pay2(this, json, orderParams.get("app_id") + "", orderParams.get("acccode") + "");
            }
        } catch (ClassNotFoundException e) {
            LogUtil.d("xq_drarara_pay", tag + ",该支付方式不支持");
            e.printStackTrace();
            PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
        } catch (Exception e) {
            // Any other failure, including IOException from reading pay.properties, is reported as
            // PAY_EXCEPTION.
            LogUtil.d("xq_drarara_pay", tag + ",第三方支付发生异常(或者第三方支付方法类读取不到)");
            e.printStackTrace();
            PayResultNotifier.notifyResult(PayNoViewActivity.this, NCPPayResultStatus.PAY_EXCEPTION, null);
        }
    }

    /**
     * 再次支付对话框
     */
    private void showDuplicatePayDialog() {
        // The loading dialog is closed first so that it does not sit over the duplicate-pay
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtil.d("xq_drarara_pay", tag + ",关闭 loadingDialog");
            loadingDialog.dismiss();
        }
        final WhiteDialog whiteDialog = new WhiteDialog(this);
        // The layout and buttons are looked up by resource name at runtime through ResourceUtil,
        // not through generated R ids.
        View view = getLayoutInflater()
                .inflate(
                        ResourceUtil.getLayoutId(
                                getApplicationContext(),
                                "xq_dialog_duplicate_pay"), null);
        whiteDialog.setContentView(view);
        Button yesBtn = (Button) view
                .findViewById(ResourceUtil.getViewId(
                        getApplicationContext(), "xq_duplicate_pay_btn_yes"));
        Button noBtn = (Button) view
                .findViewById(ResourceUtil.getViewId(
                        getApplicationContext(), "xq_duplicate_pay_btn_no"));

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whiteDialog.dismiss();
                // Sets is_continue to "1" for the next request only, because requestPrepay resets
                // the flag to true after posting.
                isContinue = false;
                startPrepay(false);
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whiteDialog.dismiss();
                // No result is reported here, and the flag goes back to true.
                isContinue = true;
            }
        });
        whiteDialog.show();
    }

    /**
     * 支付结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the BestPay result, which is relayed as a global broadcast carrying
        // the raw resultCode. Codes 4 and 5 go to the wallet and virtual card handlers.
        if (requestCode == 1000) {
            LogUtil.d("xq_drarara_pay", tag + ",翼支付结果回调code:" + resultCode);
            Intent intent = new Intent();
            intent.putExtra(BestPay.ReceiverExtraName, resultCode);
            intent.setAction(BestPay.ReceiverActionName);
            sendBroadcast(intent);
        } else if (requestCode == 4) {//钱包支付
            WmxyWalletPay.handleActivityResult(this, resultCode, data);
            return;
        } else if (requestCode == 5) {//虚拟卡支付插件
            VirtualCardPay.handleActivityResult(this, resultCode, data);
            return;
        } else {
            // Any other request code is read for a "pay_result" extra. Null data or an empty
            // result is ignored.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String resultStr = bundle == null ? null : bundle.getString("pay_result");
            if (TextUtils.isEmpty(resultStr)) {
                return;
            }

            LogUtil.d("银联支付结果 result=" + resultStr);
            Intent intent = new Intent();
            intent.setAction("net.drarara.pay.uppay.action");
            intent.putExtra("uppay_extra_data", resultStr);
            // This result is sent as a local broadcast on the uppay action, unlike the global
            // sendBroadcast used for code 1000.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            LogUtil.d("发送银联支付结果广播...");
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("xq_drarara_pay", tag + ",进入无支付界面Activity--->onCreate");
        // Non-null saved state means the system recreated the activity. The payment is reported as
        // PAY_INTERRUPT instead of being restarted, and the fields below stay unset.
        if (savedInstanceState != null) {
            LogUtil.d("activity被系统回收，结束支付....");
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_INTERRUPT, null);
            return;
        }
        // Both objects must exist before initPayFlow, because the flow and its worker use them.
        changeUserBusiness = new AccountManager(this);
        loadingDialog = new LoadingDialog(this);
        // 判断当前网络是否可用
        if (DensityUtil.isNetworkAvailable(this)) {
            initPayFlow();
        } else {
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.NETERROR, null);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("xq_drarara_pay", tag + ",onDestroy");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            LogUtil.d("xq_drarara_pay", tag + ",关闭 loadingDialog");
            loadingDialog.dismiss();
        }
        // WXPay.receiver is static and may not be registered with this activity.
        // unregisterReceiver throws in that case, so the failure is only logged.
        try {
            if (WXPay.receiver != null) {
                LogUtil.d("xq_drarara_pay", tag + ",注销微信支付结果回调广播");
                unregisterReceiver(WXPay.receiver);
            }
        } catch (Exception e) {
            LogUtil.d(tag, tag + ",注销广播发生异常:" + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("xq_drarara_pay", tag + ",点击手机返回按钮");
        // Back reports PAY_ERROR for the payment, then lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAY_ERROR, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (loadingDialog != null) {
            LogUtil.d("xq_drarara_pay", tag + ",onResume isStop="
                    + String.valueOf(isStop));
            // The first onResume after onCreate has isStop false. After leaving for WeChat and
            // coming back, both flags are true and the activity finishes.
            if (isStop && wxPayStarted) {
                LogUtil.d("xq_drarara_pay", tag + ",onResume finish");
                finish();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        isStop = true;
        LogUtil.d("xq_drarara_pay", tag + ",onStop isCancel= " + isCancel);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }
}
