/*
 * Hosts a payment sheet that loads the merchant's order parameters from the launching Intent and
 * fetches the allowed payment ways from the pay domain. It then requests a signed prepay order for
 * the way the user picks and hands the returned pay message to a payment-method class named in an
 * asset properties file. Network calls run through ThreadUtil.execute, and their results come back
 * to the UI thread as handler messages: 1011 shows the list, 1012 shows an error, 1013 dispatches
 * payment and 1014 asks about a duplicate payment. orderParams and selectedPayWay are shared
 * between these steps. Terminal outcomes are reported through PayResultNotifier.
 */
package net.drarara.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.drarara.pay.business.AccountManager;
import net.drarara.pay.business.PayException;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;
import net.drarara.pay.model.AccountInfo;
import net.drarara.pay.model.PayOrderParamsInfo;
import net.drarara.pay.model.PayWayBean;
import net.drarara.pay.model.SceneInfo;
import net.drarara.pay.paymethod.BestPay;
import net.drarara.pay.paymethod.VirtualCardPay;
import net.drarara.pay.paymethod.WmxyWalletPay;
import net.drarara.pay.paymethod.base.PayMethod;
import net.drarara.pay.paymethod.base.PayMethodLoader;
import net.drarara.pay.paymethodnew.WXPay;
import net.drarara.pay.utils.DensityUtil;
import net.drarara.pay.utils.HttpUtil;
import net.drarara.pay.utils.IpUtil;
import net.drarara.pay.utils.JsonUtil;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.utils.SignUtil;
import net.drarara.pay.utils.ThreadUtil;
import net.drarara.pay.view.PayWayListWidget;
import net.drarara.pay.view.WhiteDialog;
import net.drarara.pay.webview.WebViewActivity;

/**
 * Flow order is onCreate, then startPaying, then requestPayWays, then the user submits, then
 * beginPay, then requestPrepayOrder, then dispatchPay. Results from the external pay apps come
 * back through onActivityResult and are rebroadcast to the pay method classes.
 */
public class PayNewActivity extends Activity {
    private View backgroundView;
    private FrameLayout contentLayout;
    private PayWayListWidget payDialogView;
    /**
     * Shared by the close button and the back key, so a tap on one within 300 ms of the other is
     * also ignored.
     */
    private long lastClickTime = 0;
    private AccountManager payBusiness;

    /**
     * Assigned in startPaying and then read by both network requests and by dispatchPay, so it
     * must be set before any of them runs.
     */
    private PayOrderParamsInfo orderParams;//从商家拿到的支付业务参数
    /**
     * Set only when the list widget submits; the duplicate-payment dialog's confirm button calls
     * beginPay again and reuses this same selection.
     */
    private PayWayBean selectedPayWay;//选择的支付方式

    /**
     * Created without an explicit Looper while the Activity is being constructed, so it binds to
     * the main thread; worker-thread requests post here to touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1011:
                    showPayWays((List<PayWayBean>) msg.obj);
                    break;
                case 1012:// 获取支付方式列表失败
                    NCPPayResultStatus status = (NCPPayResultStatus) msg.obj;
                    LogUtil.d("xq_drarara_pay", "PayNewActivity,支付方式获取失败--->{errCode=" + status.errCode() + ", errMsg=" + status.errMsg() + ", errStr=" + status.errStr() + "}");
                    showError(status.errMsg());
                    break;
                case 1013:// 开始支付
                    // The message object is the server's paymsg, which may be null, and a null
                    // becomes an empty string before it reaches the pay method.
                    dispatchPay(msg.obj == null ? "" : (String) msg.obj);
                    break;
                case 1014:// 显示重复支付dialog
                    showDuplicatePayDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * 合并支付方式：
     * 保留商家设置的支付方式；
     * 添加商家的accountid（缺少支付方式的不保留，即便新平台返回）
     */
    private List<PayWayBean> mergePayWays(List<PayOrderParamsInfo.ProjectPaywayListBean> projectPaywayList, ArrayList<PayWayBean> payWays) {
        // With no merchant list, the server list is returned as is and no account id is copied
        // onto any entry.
        if (projectPaywayList == null || projectPaywayList.size() == 0)
            return payWays;

        // The result follows the merchant list's order; server ways the merchant did not list are
        // dropped. Example: merchant [A, B] and server [B, C] give [B], carrying the merchant's
        // account id for B.
        ArrayList<PayWayBean> merge = new ArrayList<>();
        for (int i = 0; i < projectPaywayList.size(); i++) {
            PayOrderParamsInfo.ProjectPaywayListBean paywayListBean = projectPaywayList.get(i);
            String paywayid = paywayListBean.getPaywayid();
            for (int j = 0; j < payWays.size(); j++) {
                PayWayBean payWayBean = payWays.get(j);
                if (paywayid.equals(payWayBean.getPaywayid())) {
                    // The server's bean object is modified in place, and a paywayid repeated in
                    // the merchant list adds the same object twice.
                    payWayBean.setAccountid(paywayListBean.getAccountid());
                    merge.add(payWayBean);
                }
            }
        }

        return merge;
    }

    private void initViews() {
        backgroundView = findViewById(R.id.view_bg);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        // Kept hidden until showPayPage makes it visible as its slide-in starts.
        contentLayout.setVisibility(View.GONE);

        initPayDialog();
    }

    /**
     * 将view添加到contentLayout
     */
    private void addToContent(View view) {
        // Both dimensions are MATCH_PARENT, so the list widget fills the whole content frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        contentLayout.addView(view, layoutParams);
    }

    private void showPayWays(List<PayWayBean> payWays) {
        LogUtil.d("xq_drarara_pay", "PayNewActivity,显示支付方式列表");
        payDialogView.setData(payWays);
        // Status 1 is the list state; showDuplicatePayDialog uses the same value to return to the
        // list.
        payDialogView.setStatus(1);
    }

    public static boolean isSpecialPayClass(String payWayClass) {
        // Returns true for "0901" or for any class that isBankCardPayClass accepts;
        // requestPrepayOrder uses it to decide whether an UNBIND_ACCOUNT reply opens the bind
        // prompt.
        return "0901".equals(payWayClass) || isBankCardPayClass(payWayClass);
    }

    /**
     * 初始化支付窗口
     */
    private void initPayDialog() {
        // The null guard means a second call adds no second widget to contentLayout.
        if (payDialogView == null) {
            payDialogView = new PayWayListWidget(this);
            payDialogView.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: a close at t followed by another at t+200 ms is ignored, while one
                    // at t+350 ms would run hidePayPage again.
                    if (Calendar.getInstance().getTimeInMillis() - lastClickTime > 300) {
                        hidePayPage();
                        lastClickTime = Calendar.getInstance().getTimeInMillis();
                    }
                }
            });
            payDialogView.setOnSubmitListener(new PayWayListWidget.OnSubmitListener() {
                @Override
                public void onSubmit(PayWayBean selected) {
                    selectedPayWay = selected;
                    LogUtil.d("xq_drarara_pay", "PayNewActivity,选择支付方式id=" + selectedPayWay.getPaywayid() + ", type=" + selectedPayWay.getPaywayclass() + ", name=" + selectedPayWay.getPaywayname());
                    beginPay();
                }
            });
            // Status 0 is the first state set before any pay ways arrive; showPayWays later moves
            // it to 1 and showError to 3.
            payDialogView.setStatus(0);
            addToContent(payDialogView);
        }
    }

    public static boolean isBankCardPayClass(String payWayClass) {
        return "1301".equals(payWayClass);
    }

    private void startPaying() {
        String orderParamJson = getIntent().getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam);
        LogUtil.d("xq_drarara_pay", "PayNewActivity,收到的支付业务参数--->" + orderParamJson);
        NCPPayResultStatus status;
        // A missing or empty order extra skips straight to reporting PARAM_NULL at the bottom of
        // this method.
        if (!TextUtils.isEmpty(orderParamJson)) {
            orderParams = JSON.parseObject(orderParamJson, PayOrderParamsInfo.class);
            // When DrararaPay.isCheckToken() is false, the account exchange is skipped and the
            // title and amount are never pushed to the widget.
            if (!DrararaPay.isCheckToken()) {// 不校验标识
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        requestPayWays();
                    }
                });
                return;
            }
            String payAccountJson = PrefsUtil.getAccountJson(this);
            // 账户参数含token，日志中不输出内容
            LogUtil.d("PayNewActivity", "收到的支付账户参数--->" + (TextUtils.isEmpty(payAccountJson) ? "null" : "***"));
            // Every branch that does not start a worker assigns status and falls through to the
            // single notifyResult call below.
            if (TextUtils.isEmpty(payAccountJson)) {
                status = NCPPayResultStatus.PARAM_NULL;
            } else {
                final AccountInfo accountInfo = JSON.parseObject(payAccountJson, AccountInfo.class);
                // The code requires a parsed account with non-empty source and host token;
                // otherwise it reports PARAM_EXCEPTION.
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getSource()) || TextUtils.isEmpty(accountInfo.getHost_token())) {
                    LogUtil.d("PayNewActivity", "解析支付业务参数错误：source,source_unique不能为空");
                    status = NCPPayResultStatus.PARAM_EXCEPTION;
                } else {
                    // exchangeUser runs on the worker; a PayException reports its own status and
                    // message, and a ParseException reports CHANGEUSER_EXCEPTION.
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean rst;
                            try {
                                rst = payBusiness.exchangeUser("0", accountInfo);
                            } catch (PayException e) {
                                PayResultNotifier.notifyResultWithMsg(PayNewActivity.this, e.getStatus(), e.getMessage(), null);
                                return;
                            } catch (ParseException e) {
                                e.printStackTrace();
                                LogUtil.d("PayNewActivity", "交换用户返回结果解析异常--->" + e.getMessage());
                                PayResultNotifier.notifyResult(PayNewActivity.this, NCPPayResultStatus.CHANGEUSER_EXCEPTION, null);
                                return;
                            }
                            // A false result ends the flow here without reporting anything from
                            // this method.
                            if (!rst) {
                                return;
                            }
                            // Title and amount are set before the pay ways request is sent,
                            // because updateTitleAndAmount only queues its work on the UI thread.
                            updateTitleAndAmount();
                            requestPayWays();
                        }
                    });
                    return;
                }
            }
        } else {
            status = NCPPayResultStatus.PARAM_NULL;
        }

        // Reached for a missing order extra, missing account JSON or an incomplete account.
        PayResultNotifier.notifyResult(this, status, null);
    }

    private void showError(String errMsg) {
        payDialogView.setMsg(errMsg);
        // Status 3 shows the message in place of the list; this is how handler message 1012
        // surfaces failures from requestPayWays.
        payDialogView.setStatus(3);
    }

    private void updateTitleAndAmount() {
        // This method is called from the exchange worker, so the widget update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payDialogView.setTitle(orderParams.getGoodsname());
                payDialogView.setJine(orderParams.getTxamt());
            }
        });
    }

    /**
     * 分发支付
     */
    private void dispatchPay(String paypararms) {
        NCPPayResultStatus status;
        try {
            String type = "wxpay";
            // Runs on the UI thread via handler message 1013, after requestPrepayOrder has stored
            // the order number.
            String payWayClass = selectedPayWay.getPaywayclass();
            // The class is mapped by prefix to a key in pay.properties; for example "wxpay_app"
            // maps to "wxpay", and anything starting with "constructionbank" maps to "wappay".
            if (payWayClass.startsWith("wxpay")) {
                type = "wxpay";
            } else if (payWayClass.startsWith("mobilehb")) {
                type = "mobilehb";
            } else if (payWayClass.startsWith("bestpay")) {
                type = "bestpay";
            } else if (payWayClass.startsWith("alipay")) {
                type = "alipay";
            } else if (payWayClass.startsWith("bankpay")) {
                type = "bankpay";
            } else if (payWayClass.startsWith("h5pay_cmbcnc")) {
                type = "h5pay_cmbcnc";
            } else if (payWayClass.startsWith("wappay") || payWayClass.startsWith("constructionbank")) {
                type = "wappay";
            } else if (payWayClass.startsWith("1002")) {
                type = "ccbDragonPay";
            } else {
                // An unmatched class is used unchanged as the key, so a new pay way needs only an
                // entry in pay.properties.
                type = payWayClass;
            }

            // The type can be empty only when the class itself is empty, because every named
            // branch assigns a non-empty key.
            if ("".equals(type)) {
                PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
                return;
            }

            if ("h5pay_cmbcnc".equals(type)) {
                LogUtil.d("xq_drarara_pay", "PayNewActivity,关闭 loadingDialog");
            }

            // The properties file is read from the assets on every dispatch; an IOException lands
            // in the generic catch and is reported as PAY_EXCEPTION.
            Properties properties = loadPayProperties();
            String className = properties.getProperty(type);
            if (TextUtils.isEmpty(className)){
                //不支持的支付方式
                PayResultNotifier.notifyResult(this, NCPPayResultStatus.PAYPAY_UNSUPPORT, null);
                return;
            }
            // PayMethodLoader resolves the class name from the properties; a
            // ClassNotFoundException is reported as PAYPAY_UNSUPPORT rather than PAY_EXCEPTION.
            PayMethod payMethod = PayMethodLoader.loadPayMethod(className);
            if (payMethod != null) {
                payMethod.pay2(this, paypararms, orderParams.getMerchantno(), orderParams.getPartnerid());
            }

            return;
        } catch (ClassNotFoundException e) {
            LogUtil.d("xq_drarara_pay", "PayNewActivity,该支付方式不支持");
            e.printStackTrace();
            status = NCPPayResultStatus.PAYPAY_UNSUPPORT;
        } catch (Exception e) {
            //第三方支付异常(或者第三方支付方法类读取不到)
            LogUtil.d("xq_drarara_pay", "PayNewActivity,第三方支付发生异常(或者第三方支付方法类读取不到)");
            e.printStackTrace();
            status = NCPPayResultStatus.PAY_EXCEPTION;
        }

        // Only the two catch blocks reach this line; every successful or unsupported path returns
        // earlier.
        PayResultNotifier.notifyResult(this, status, null);
    }

    /**
     * 显示是否重复支付对话框
     */
    private void showDuplicatePayDialog() {
        // Returns the widget from its paying state to the list, so cancelling the dialog leaves
        // the user on the selection screen.
        payDialogView.setStatus(1);

        final WhiteDialog dialog = new WhiteDialog(PayNewActivity.this);
        View view = getLayoutInflater().inflate(R.layout.xq_dialog_duplicate_pay, null);
        dialog.setContentView(view);
        Button yesButton = (Button) view.findViewById(R.id.xq_duplicate_pay_btn_yes);
        Button cancelButton = (Button) view.findViewById(R.id.xq_duplicate_pay_btn_no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.d("xq_drarara_pay", "PayNewActivity,点击确认支付按钮");
                // Starts a fresh prepay request with the same selectedPayWay and a new nonce.
                beginPay();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("xq_drarara_pay", "PayNewActivity,点击取消支付按钮");
                // Cancel only closes the dialog, and no result is reported.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void beginPay() {
        // Clears the stored order number before the request, so the stored value is either empty
        // or the order number from the latest successful prepay.
        PrefsUtil.putString(PayNewActivity.this, "xq_drarara_pay_businessno", "");
        // Status 2 is set on the UI thread before the network request starts on the worker.
        payDialogView.setStatus(2);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestPrepayOrder();
            }
        });
    }

    /**
     * 获取支付方式
     */
    private void requestPayWays() {
        try {
            // A new nonce and the fixed protocol version are part of the signed map; the sign is
            // computed before "sign" itself is added.
            String noiceStr = DensityUtil.createNonceStr();
            Map<String, String> params = new HashMap<>();
            params.put("partnerid", orderParams.getPartnerid());// 合作伙伴标识
            params.put("merchantno", orderParams.getMerchantno());// 商户标识
            params.put("channelno", orderParams.getChannelno());// 渠道标识
            params.put("journo", orderParams.getJourno());// 业务标识
            params.put("token", PrefsUtil.getToken(this));// token
            params.put("norce_str", noiceStr);// 随机数
            params.put("version", "13.0");// 协议版本号
            // The sign covers every entry put so far, so any parameter added after this line would
            // not be signed.
            String sign = SignUtil.signParams(params, DrararaPay.getPayKey());// 签名
            params.put("sign", sign);

            String url = DrararaPay.getPayDomain() + "/get_gateways_by_newpayment";
            // 日志中不输出token
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            LogUtil.d("xq_drarara_pay", "PayNewActivity,获取支付方式列表url--->" + url + JsonUtil.toJson(logParams));
            // A null response is reported as PAYWAY_RESULTNULL through the handler.
            Map<String, String> getWayResult = HttpUtil.get(url, params);
            if (getWayResult == null) {
                handler.sendMessage(handler.obtainMessage(1012, NCPPayResultStatus.PAYWAY_RESULTNULL));
                return;
            }

            // 解析支付方式结果
            String remoteSign = getWayResult.get("sign");
            String result = getWayResult.get("result");
            // The response is accepted only when the sign returned by the server equals a sign
            // recomputed locally over the raw result text with the same pay key.
            boolean isLegal = false;
            if (remoteSign != null && result != null) { //验证签名结果
                String localSign = SignUtil.signText(result, DrararaPay.getPayKey());
                if (remoteSign.equals(localSign)) {
                    isLegal = true;
                }
            }

            // An unparsable result throws and is reported as PAYWAY_EXCEPTION by the catch at the
            // end.
            JSONObject resultJson = JSON.parseObject(result);
            String code = resultJson.getString("returncode");
            // adapter_close is handled before the signature is checked: the domain is reset to the
            // string resource and PAY_HAS_PROBLEM is reported with the server's message.
            if ("adapter_close".equals(code)) {
                DrararaPay.setPaymentDomain(getString(R.string.xq_drarara_pay_domain));
                LogUtil.d("新平台服务器出现异常，切换回老平台:" + DrararaPay.getPayDomain());
                PayResultNotifier.notifyResultWithMsg(this, NCPPayResultStatus.PAY_HAS_PROBLEM, resultJson.getString("returnmsg"), null);
                return;
            }

            // The comparison ignores case, so "SUCCESS" is also accepted.
            if ("success".equalsIgnoreCase(code)) {// 成功
                // 签名校验不通过
                if (!isLegal) {
                    handler.sendMessage(handler.obtainMessage(1012, NCPPayResultStatus.PAYWAY_FORBIDDEN));
                    return;
                }

                // The gateways field is itself JSON text and is parsed into beans a second time.
                String gateways = resultJson.getString("gateways");
                ArrayList<PayWayBean> payWays = (ArrayList<PayWayBean>) JSON.parseArray(gateways, PayWayBean.class);
                if (payWays != null && payWays.size() > 0) {
                    // The merged list can be empty even when the server sent ways, if the merchant
                    // listed none of them; it is still sent as message 1011.
                    List<PayWayBean> finalPayWays = mergePayWays(orderParams.getProjectPaywayList(), payWays);
                    handler.sendMessage(handler.obtainMessage(1011, finalPayWays));
                } else {
                    handler.sendMessage(handler.obtainMessage(1012, NCPPayResultStatus.PAYWAY_RESULTNULL));
                }
            } else {
                // Either token code clears the stored token and is reported as NOT_EXIST_TOKEN,
                // even when the code was INVALID_TOKEN.
                if (NCPPayResultStatus.NOT_EXIST_TOKEN.name().equalsIgnoreCase(code) ||
                        NCPPayResultStatus.INVALID_TOKEN.name().equalsIgnoreCase(code)) {
                    // Clearing the token here means the next payment starts without the rejected
                    // token.
                    PrefsUtil.saveToken(this, "");
                    PayResultNotifier.notifyResult(this, NCPPayResultStatus.NOT_EXIST_TOKEN, null);
                } else {
                    handler.sendMessage(handler.obtainMessage(1012, NCPPayResultStatus.PAYWAY_ERROR_SERVER));
                }
            }
        } catch (Exception e) {
            // Runs on the worker, so the failure is sent through the handler and shown as an error
            // state in the widget.
            LogUtil.d("xq_drarara_pay", "PayNewActivity,获取支付方式列表发生异常--->" + e.getMessage());
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(1012, NCPPayResultStatus.PAYWAY_EXCEPTION));
        }
    }

    /**
     * 预支付
     */
    private void requestPrepayOrder() {
        try {
            String noiceStr = DensityUtil.createNonceStr();
            Map<String, String> params = new HashMap<>();
            params.put("partnerid", orderParams.getPartnerid());// 合作伙伴标识
            params.put("paywayid", selectedPayWay.getPaywayid());// 支付方式id
            params.put("channelno", orderParams.getChannelno());// 渠道标识
            params.put("accountid", selectedPayWay.getAccountid());// 账户id
            params.put("journo", orderParams.getJourno());// 业务标识
            params.put("merchantno", orderParams.getMerchantno());// 商户标识

            params.put("token", PrefsUtil.getToken(this));// token

            params.put("ip", IpUtil.getIpAddress());
            params.put("senceno", new SceneInfo().toString());// 请求场景
            params.put("device", "android");// 设备类型
            params.put("norce_str", noiceStr);// 随机数
            params.put("version", "13.0");// 协议版本号

            String sign = SignUtil.signParams(params, DrararaPay.getPayKey());// 签名
            params.put("sign", sign);

            // 日志中不输出token
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            LogUtil.d("xq_drarara_pay", "PayNewActivity,预支付接口入参--->" + JsonUtil.toJson(logParams));

            Map<String, String> prePayResult = HttpUtil.post(DrararaPay.getPayDomain() + "/prepay_order_by_newpayment", params);
            // Stays PREPAY_ERROR when the response is null; signature and token branches replace
            // it before the shared report at the end.
            NCPPayResultStatus error = NCPPayResultStatus.PREPAY_ERROR;
            if (prePayResult != null) {
                String remoteSign = prePayResult.get("sign");
                String checkString = prePayResult.get("result");
                boolean isPassSignCheck = false;
                // Same check as in requestPayWays: the result text is signed locally and compared
                // to the server's sign.
                if (remoteSign != null && checkString != null) {// 验证签名结果
                    String localSign = SignUtil.signText(checkString, DrararaPay.getPayKey());
                    if (remoteSign.equals(localSign)) {
                        isPassSignCheck = true;
                    }
                }
                LogUtil.d("xq_drarara_pay", "PayNewActivity,预支付接口返回结果--->" + checkString);

                JSONObject jsonObject = JSON.parseObject(checkString);
                assert checkString != null;
                String code = jsonObject.getString("returncode");
                String msg = jsonObject.getString("returnmsg");
                // As in requestPayWays, this branch runs regardless of the signature outcome.
                if ("adapter_close".equals(code)) {
                    DrararaPay.setPaymentDomain(getString(R.string.xq_drarara_pay_domain));
                    LogUtil.d("新平台服务器出现异常，切换回老平台:" + DrararaPay.getPayDomain());
                    PayResultNotifier.notifyResultWithMsg(this, NCPPayResultStatus.PAY_HAS_PROBLEM, msg, null);
                    return;
                } else if ("success".equalsIgnoreCase(code)) {// 返回成功状态
                    // Only a signed success stores the order number and moves on to payment; an
                    // unsigned success falls through as PAY_FORBIDDEN.
                    if (isPassSignCheck) {
                        // 报文验签合法性通过后
                        PrefsUtil.putString(this, "xq_drarara_pay_businessno", jsonObject.getString("orderno"));
                        // The pay message goes to dispatchPay on the UI thread through the
                        // handler.
                        handler.sendMessage(handler.obtainMessage(1013, jsonObject.getString("paymsg")));
                        return;
                    } else {
                        error = NCPPayResultStatus.PAY_FORBIDDEN;
                    }
                } else if (NCPPayResultStatus.NOT_EXIST_TOKEN.name().equalsIgnoreCase(code) ||
                        NCPPayResultStatus.INVALID_TOKEN.name().equalsIgnoreCase(code)) {// 登录失效(注销)
                    PrefsUtil.saveToken(this, "");
                    error = NCPPayResultStatus.NOT_EXIST_TOKEN;
                } else if ("other_isapply".equals(code)) {
                    // The server treats this as an order already applied for, so the user is asked
                    // to confirm through showDuplicatePayDialog.
                    handler.sendMessage(handler.obtainMessage(1014, ""));
                    return;
                } else {
                    // Any other code leads either to the bind prompt or to a server error carrying
                    // the server's own message.
                    boolean isSpecialClass = isSpecialPayClass(selectedPayWay.getPaywayclass());
                    // The bind prompt needs a special pay class, a valid signature and the code
                    // UNBIND_ACCOUNT (case ignored); the dialog is built on the UI thread because
                    // this method runs on the worker.
                    if (isSpecialClass && isPassSignCheck && "UNBIND_ACCOUNT".equalsIgnoreCase(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PayNewActivity.this);
                                builder.setMessage(msg);
                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The bind URL is read from the pay_params JSON text only
                                        // when "是" is tapped; opening it still reports
                                        // PAYERROR_BYCANCEL because this payment does not
                                        // continue.
                                        String bindurl = JSON.parseObject(jsonObject.getString("pay_params")).getString("bindurl");
                                        WebViewActivity.open(PayNewActivity.this, "", bindurl);
                                        PayResultNotifier.notifyResult(PayNewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                    }
                                });

                                // "否" also reports PAYERROR_BYCANCEL, so both choices end the
                                // payment with the same status.
                                builder.setNeutralButton("否",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PayResultNotifier.notifyResult(PayNewActivity.this, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
                                    }
                                });
                                builder.show();
                            }
                        });
                        return;
                    } else {
                        // Reported with the server's returnmsg, unlike the generic report below
                        // which carries no message.
                        error = NCPPayResultStatus.PREPAY_ERROR_SERVER;
                        PayResultNotifier.notifyResultWithMsg(this, error, msg, null);
                        return;
                    }
                }
            }

            // Reached for a null response, an unsigned success, or a token rejection.
            PayResultNotifier.notifyResult(this, error, null);
        } catch (Exception e) {
            LogUtil.d("xq_drarara_pay", "PayNewActivity,预支付接口发生异常--->" + e.getMessage());
            e.printStackTrace();

            // Any exception, including a JSON parse failure, is reported as PREPAY_EXCEPTION.
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.PREPAY_EXCEPTION, null);
        }
    }

    private Properties loadPayProperties() throws IOException {
        Properties properties = new Properties();
        // The assets file maps each type key from dispatchPay to a pay method class name.
        properties.load(getAssets().open("pay.properties"));
        return properties;
    }

    private void showPayPage() {
        // Slides the content up from one full height of itself below its final position to its
        // final position over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        contentLayout.startAnimation(animation);
        // Made visible right after the animation starts, so the first frame is already offset and
        // the sheet does not flash in place.
        contentLayout.setVisibility(View.VISIBLE);

        // The background fades in at the same time; the listener is empty, so nothing waits for
        // its end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(300);
        backgroundView.startAnimation(alphaAnimation);
    }

    private void hidePayPage() {
        // Reverse of showPayPage: the content slides down by its own height while the background
        // fades out.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        // Fill-after keeps the sheet off-screen after the animation instead of snapping back
        // before finish runs.
        animation.setFillAfter(true);
        contentLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Activity is closed only when the background fade ends, which is about 300 ms
                // after close or back.
                finish();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        backgroundView.startAnimation(alphaAnimation);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the system exit transition, so hidePayPage's own
        // animation is the only one seen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes route each pay app's result. 1000 is rebroadcast system-wide with
        // BestPay's action and extra name, 4 goes to WmxyWalletPay and 5 to VirtualCardPay.
        if (requestCode == 1000) {
            LogUtil.d("xq_drarara_pay", ",翼支付结果回调code:" + resultCode);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(BestPay.ReceiverExtraName, resultCode);
            resultIntent.setAction(BestPay.ReceiverActionName);
            // This result uses the global sendBroadcast, while the pay_result case below uses
            // LocalBroadcastManager.
            sendBroadcast(resultIntent);
        } else if (requestCode == 4) {
            // 钱包支付结果回调
            WmxyWalletPay.onPayResult(this, resultCode, data);
        } else if (requestCode == 5) {
            // 虚拟卡支付结果
            VirtualCardPay.onPayResult(this, resultCode, data);
        }else if (data != null && data.getExtras() != null) {
            // 银联结果回调
            String payResult = data.getExtras().getString("pay_result");

            // Any other result without a pay_result extra is ignored.
            if (TextUtils.isEmpty(payResult)) {
                return;
            }
            LogUtil.d("银联支付结果 result=" + payResult);

            // The pay_result string is forwarded unchanged in a local broadcast.
            Intent resultIntent = new Intent("net.drarara.pay.uppay.action");
            resultIntent.putExtra("uppay_extra_data", payResult);

            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            LogUtil.d("发送银联支付结果广播...");
        }
    }

    @Override
    public void onBackPressed() {
        // Same 300 ms debounce as the close button, so repeated back presses do not restart the
        // hide animation.
        if (Calendar.getInstance().getTimeInMillis() - lastClickTime > 300) {
            hidePayPage();
            lastClickTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("xq_drarara_pay", "PayNewActivity,进入有支付界面PayNewActivity--->onCreate");

        setContentView(R.layout.xq_activity_pay_new);

        // 这一段设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            // On API 21 and later, the status bar becomes transparent and the layout extends under
            // it; setStatusBarColor is only available from that level.
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        payBusiness = new AccountManager(this);

        initViews();
        // Checked after initViews, so the widget exists, but with no network the sheet is never
        // shown and the flow stops after reporting NETERROR.
        if (!DensityUtil.isNetworkAvailable(this)) {
            PayResultNotifier.notifyResult(this, NCPPayResultStatus.NETERROR, null);
            return; //不开启
        }

        // startPaying only starts background work or reports a result, so showPayPage runs right
        // after it while the pay ways are loading.
        startPaying();

        showPayPage();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("PayNewActivity", "关闭窗口。");
        try {
            // The receiver is unregistered only if WXPay has not already done so; an exception,
            // such as the IllegalArgumentException from unregistering a receiver not registered on
            // this context, is logged and does not stop onDestroy.
            if (!WXPay.isUnregister && WXPay.sReceiver != null) {
                LogUtil.d("xq_drarara_pay", "PayNewActivity,注销微信支付结果回调广播");
                unregisterReceiver(WXPay.sReceiver);
            }
        } catch (Exception e) {
            LogUtil.d("PayNewActivity", "PayNewActivity,注销广播发生异常:" + e.getMessage());
        }
        super.onDestroy();
    }
}
