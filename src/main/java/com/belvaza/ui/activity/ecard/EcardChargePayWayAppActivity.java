/*
 * Lets the user choose how to pay for an e-card recharge of the amount passed in the "money"
 * extra. There are two paths: a bank transfer confirmed with a six-digit password, and third-party
 * gateways handed to the NewCapPay SDK. The bank path needs a token first: the first token fetch
 * loads the bank list, and each later fetch, triggered by a complete password, signs and submits
 * the T01007 request. The third-party path debounces a list tap through the Handler, creates an
 * order on the server and launches the payment app for a result; SDK broadcasts and two Timers
 * then close the progress dialog or report timeouts. When the payment app returns, the order
 * status is queried, a pay log is stored, and the success screen or a result dialog follows; a
 * RESULT_OK from the success screen finishes this screen too.
 */
package com.belvaza.ui.activity.ecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarara.android.sdk.pay.NewCapPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.entities.LogInfo;
import com.drarara.mobile.ncp.im.entities.PayLogInfo;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.ui.dialog.UIUtil;
import com.beldatix.common.utils.MD5;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultEcardResResult;
import com.belvaza.rest.entities.DefaultEcardResponseData;
import com.belvaza.rest.entities.DefaultPayResResult;
import com.belvaza.rest.entities.DefaultPayResponseData;
import com.belvaza.rest.entities.QuancunResponseData;
import com.belvaza.rest.entities.QuancunResult;
import com.belvaza.rest.entities.ecard.BankPayWay;
import com.belvaza.rest.entities.ecard.EcardReqData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.ecard.MyCardInfo;
import com.belvaza.rest.entities.ecard.PayResult;
import com.belvaza.rest.entities.ecard.S01034Response;
import com.belvaza.rest.entities.ecard.S01034Result;
import com.belvaza.rest.entities.ecard.ThirdChargeReqData;
import com.belvaza.rest.entities.ecard.ThirdGetStatusReqData;
import com.belvaza.rest.entities.ecard.ThirdGetWaysReqData;
import com.belvaza.rest.entities.ecard.ThirdPayWay;
import com.belvaza.rest.entities.ecard.ThirdWayOrderInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.ecard.showpaydialog.ChargeDialogManager;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import cn.drarara.hce.widget.PasswordInputView;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.TraceLog;

import app.bbs.LogDao;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class EcardChargePayWayAppActivity extends AppBaseActivity {
    /**
     * Status codes passed to showResultDialog; the message constants below are shown as toasts or
     * dialog text by the receiver, the timers and the status query.
     */
    private static int STATUS_SUCCESS = 1;
    private static int STATUS_FAILED = 2;
    private static String PAY_APP_START_FAILED_MSG = "支付APP启动失败";
    private static String NETWORK_ERROR_MSG = "网络异常，请重新设置网络";
    private static String PAY_STATUS_NOT_FOUND_MSG = "查不到支付状态，请稍后查看";
    private static String PAY_INCOMPLETE_MSG = "支付未完成，或您取消了支付";
    /**
     * Login profile from the bean factory; its recharge, third-pay and multi-card flags decide
     * which sections show and whether userappcfg_id is attached to each request.
     */
    private LoginUserResult loginUser;
    private Context activityContext = this;
    private TextView amountView;
    private ListView bankListView;
    private ThirdPayWayAdapter bankAdapter;
    private LinearLayout bankLayout;
    private String money;
    /**
     * Id of the chosen bank or gateway; savePayLog parses it with Long.parseLong, and
     * openSuccessActivity passes it on as "paywayId".
     */
    private String payWayId;
    private ChargeWayAdapter thirdWayAdapter;
    private LinearLayout thirdWayLayout;
    private ListView thirdWayListView;
    private MessageDialog successDialog;
    private MessageDialog retryDialog;
    private MessageDialog abandonDialog;
    private MessageDialog passwordDialog;
    private String customerId;
    private String password;
    private String dpCode;
    /**
     * Zero until the first token arrives; requestToken uses it to send that first token to
     * requestBankList and every later token to submitQuancunPay, and to show a progress dialog
     * only on the later fetches.
     */
    private int tokenRequestCount = 0;
    private String payWayName;
    /*
	 * 支付完成Timer
	 */
    Timer payTimeoutTimer;
    /**
     * Installation watchdog, armed by startInstallTimeout after a download-finished broadcast and
     * cancelled by the install broadcast.
     */
    Timer installTimeoutTimer;
    Timer pendingTimer;
    /**
     * Blocks new gateway selections while an order request is in flight; it is set false on a tap
     * and set back to true by the requestThirdCharge callbacks.
     */
    private boolean clickEnabled = true;
    /**
     * Counts gateway-list taps, including ones rejected as repeats, because it increments before
     * the repeat check; any value above zero makes requestThirdCharge overwrite the server's
     * gateway with the tapped one.
     */
    private int thirdWayClickCount = 0;
    /**
     * Read from the "userappcfg_id" extra and sent as a long only in multi-card mode when
     * non-empty.
     */
    private String userAppCfgId;//多卡模式卡id
	private boolean readyFlag = true;
	private boolean requestDone = false;
	private ThirdPayWay selectedThirdPayWay;
	/**
	 * Order last created; the receiver sends it again after installation, and onActivityResult
	 * falls back to its order number when the payment app returns no data.
	 */
	private ThirdWayOrderInfo thirdWayOrder;
	/**
	 * Request code for the payment app; onActivityResult matches it to query the order status.
	 */
	private int payRequestCode = 7701;
    /**
     * Request code for the success screen; a RESULT_OK back from it finishes this screen as well.
     */
    private int successRequestCode = 7702;
    /**
     * Handles the NewCapPay broadcasts registered in onCreate. Each one reports a stage of
     * launching, downloading or installing the payment app, and the receiver adjusts the timers
     * and the progress dialog to match.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.print("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + intent.getAction());
            // 安装过程中
            if (intent.getAction().equals(NewCapPay.ReceiverName_PayInstall)) {
                // The install step has finished, so the install watchdog stops; the progress
                // dialog closes after a delay and the stored order goes to the payment app again
                // with the same request code.
                if (installTimeoutTimer != null) {
                    installTimeoutTimer.cancel();
                }

                System.out.println("&&&&&&&&&&&&&&&&&++++ReceiverName_PayInstall++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
                dismissProgressAfterDelay();

                // thirdWayOrder must already have been set by callThirdWay or requestThirdCharge
                // before this broadcast arrives.
                NewCapPay.sendPay(activityContext, thirdWayOrder.toString(), payRequestCode);
            }
            // 安装出现异常
            else if (intent.getAction().equals(NewCapPay.ReceiverName_PayError)) {
                // 关闭支付进度
                closeProgressDialog();
                // 取消支付倒计时
                if (payTimeoutTimer != null) {
                    payTimeoutTimer.cancel();
                }
                showToastMessage(PAY_APP_START_FAILED_MSG);
            } else if (intent.getAction().equals(NewCapPay.ReceiverName_PayDownOver)) {
                // 重置支付倒计时
                if (payTimeoutTimer != null) {
                    // The 180-second launch countdown is replaced by the 90-second install
                    // watchdog, but only if a launch countdown had been started.
                    payTimeoutTimer.cancel();
                    startInstallTimeout();
                }

            }
            // 网络异常
            else if (intent.getAction().equals(NewCapPay.ReceiverName_NetError)) {
                // 取消支付倒计时
                if (payTimeoutTimer != null) {
                    // The progress dialog is closed only when a countdown exists; the network
                    // toast shows either way.
                    payTimeoutTimer.cancel();
                    closeProgressDialog();
                }
                showToastMessage(NETWORK_ERROR_MSG);
            } else if (intent.getAction().equals(NewCapPay.ReceiverName_PayExist)) {
                // 取消支付倒计时
                if (payTimeoutTimer != null) {
                    payTimeoutTimer.cancel();
                }
                // The payment app already exists, so the countdown is dropped and the progress
                // dialog closes after 7 seconds.
                dismissProgressAfterDelay();
            } else if (intent.getAction().equals(NewCapPay.ReceiverName_PayUpdate)) {
                // Starts a fresh 180-second countdown, and payTimeoutTimer now points to the new
                // Timer.
                startPayTimeout();

            }
        }
    };

    /**
     * Asks the server for the order's state after the payment app returns. The response's data
     * string is parsed as JSON, and its payStatus decides the outcome. For example, "1" or "2"
     * logs a success and opens the success screen, "0" logs a failure and shows
     * PAY_INCOMPLETE_MSG, and data without payStatus shows PAY_STATUS_NOT_FOUND_MSG.
     */
    private void queryPayStatus(String orderNo, final String totalFee) {
        ThirdGetStatusReqData getStatusReqData = new ThirdGetStatusReqData(orderNo);
        requestRemoteText(getStatusReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {

            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String responseText) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void success(DefaultPayResResult result) {
                if (result == null) {
                    return;
                }
                JSONObject jSONObject = JSON.parseObject(result.getData());
                String payStatus;
                if (jSONObject != null && jSONObject.containsKey("payStatus")) {
                    payStatus = jSONObject.getString("payStatus");
                    System.out.print("解析订单状态完毕：" + System.currentTimeMillis() + "\n");
                    // Integer.valueOf throws NumberFormatException if the status is not numeric.
                    int status = Integer.valueOf(payStatus);

                    switch (status) {
                        case 2:
                        case 1: {
                            savePayLog(true);
                            if (result.getCode_() == 100604 && !new ChargeDialogManager().hasCachedDialogImage()) {
                              openSuccessActivity();
                            } else
                                openSuccessActivity();
                            break;
                        }
                        default: {
                            savePayLog(false);
                            showResultDialog(STATUS_FAILED, PAY_INCOMPLETE_MSG);
                        }
                    }
                } else {
                    savePayLog(false);
                    showResultDialog(STATUS_FAILED, PAY_STATUS_NOT_FOUND_MSG);
                    return;
                }
            }
        });

    }

    /**
     * Must run after initWidgets because it writes to amountView and both layouts. It reads the
     * card id and amount from the intent, then starts the token request and the gateway request,
     * each only for a feature the login profile enables.
     */
    private void loadExtras() {
        setTitleMessage("选择支付方式");
        setBaseBackButtonShow(true);
           if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("userappcfg_id")) {
   			userAppCfgId = getIntent().getExtras().getString("userappcfg_id");
   		}

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("money")) {
            money = getIntent().getExtras().getString("money");
            // formatMoney throws on a non-numeric amount, so the "money" extra must be a decimal
            // string.
            amountView.setText(formatMoney(money) + "元");
        }
        
        // With neither feature enabled, both sections are hidden below and only this toast
        // remains.
        if ((!loginUser.isHasRecharge()) && (!loginUser.isHaveThirdPay())) {
            showToastMessage("企业暂未开通此功能~");
        }

        if (loginUser.isHasRecharge()) {
            bankLayout.setVisibility(View.VISIBLE);
            requestToken();
        } else {
            bankLayout.setVisibility(View.GONE);
        }

        if (loginUser.isHaveThirdPay()) {
            thirdWayLayout.setVisibility(View.VISIBLE);
            requestThirdWays();
        } else {
            thirdWayLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Renders an amount with two decimals through the "0.00" pattern, e.g. "12.5" becomes "12.50"
     * and "7" becomes "7.00"; a non-numeric string makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private String formatMoney(String money) {
        BigDecimal amount = new BigDecimal(money);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount).toString();
    }

    /**
     * 延时关闭支付进度框
     */
    private void dismissProgressAfterDelay() {
        // The Handler is bound to the calling thread's looper, so closeProgressDialog runs there
        // after the 7-second sleep; the receiver calls this method on the main thread.
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                try {
                    TimeUnit.SECONDS.sleep(7);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Looper.prepare();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    /**
     * Stores one pay attempt through LogDao with type 7 and the current time. The amount goes
     * through Float.parseFloat and a long cast, so "12.75" is stored as 12. payWayId must parse as
     * a long, or Long.parseLong throws. The payload is the PayLogInfo serialised by fastjson.
     */
    private void savePayLog(boolean succ) {

        LogInfo log = new LogInfo();
        PayLogInfo payLogInfo = new PayLogInfo();
        ApplicationPreference applicationPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        LoginUserResult loginUserInfo = applicationPreference.getUserInfo();
        log.setUserID(String.valueOf(loginUserInfo.getId()));
        payLogInfo.setMoney((long) Float.parseFloat(money));
        payLogInfo.setPayId(Long.parseLong(payWayId));
        payLogInfo.setSucc(succ);
        payLogInfo.setPayTpye(payWayName);
        payLogInfo.setSuccessStamp(Calendar.getInstance().getTimeInMillis());

        String payInfoJson = JSON.toJSON(payLogInfo).toString();
        TraceLog.debug("------保存支付日期：" + payInfoJson);
        LogDao logDao = new LogDao();
        logDao.insertLog(String.valueOf(loginUserInfo.getId()), System.currentTimeMillis(), 7, "", "", "", payInfoJson);

    }

    /**
     * 支付APP启动超时提示
     */
    private void startPayTimeout() {
        // Arms a 180000 ms (three-minute) countdown. If nothing cancels it first, the task posts
        // through a Handler bound to the calling thread to close the progress dialog, show
        // PAY_APP_START_FAILED_MSG and stop the timer.
        payTimeoutTimer = new Timer();
        final Handler handler = new Handler();
        payTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        closeProgressDialog();
                        showToastMessage(PAY_APP_START_FAILED_MSG);
                        payTimeoutTimer.cancel();
                    }
                });
            }
        }, 180000);
    }

    
	 /**
     * 支付APP安装超时提示
     */
    private void startInstallTimeout() {
        // Same pattern with a 90000 ms limit on installing the payment app; when it expires, the
        // progress dialog closes and an installation error toast shows.
        installTimeoutTimer = new Timer();
        final Handler handler = new Handler();
        installTimeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        closeProgressDialog();
                        showToastMessage("支付APP安装异常！");
                        installTimeoutTimer.cancel();
                    }
                });
            }
        }, 90000);
    }

	/**
	 * Binds the views and adapters: the bank list holds BankPayWay items in a ThirdPayWayAdapter,
	 * and the gateway list holds ThirdPayWay items in a ChargeWayAdapter. Both click handlers
	 * record the choice in payWayId and payWayName and ask ChargeDialogManager for dialog data for
	 * that way and amount.
	 */
	private void initWidgets() {
        amountView = (TextView) getViewById(R.id.tv_ecard_charge_jine);
        thirdWayLayout = (LinearLayout) getViewById(R.id.llChargeWay_thirdway);
        bankLayout = (LinearLayout) getViewById(R.id.llChargeWay_quancun);
        bankListView = (ListView) getViewById(R.id.lv_chargeway_quancun);
        thirdWayListView = (ListView) getViewById(R.id.lv_chargeway_thirdway);
        bankAdapter = new ThirdPayWayAdapter(getBaseContext());
        bankListView.setAdapter(bankAdapter);
        thirdWayAdapter = new ChargeWayAdapter(getBaseContext());
        thirdWayListView.setAdapter(thirdWayAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Analytics get the amount truncated to an int, so "12.75" is recorded as 12.
                BehaviorAnalytics.recordRecharge(activityContext,bankAdapter.getItems().get(position).getBankName(),(int)Double.parseDouble(money));
                BankPayWay bank=bankAdapter.getItems().get(position);
                payWayId = bank.getId();
                payWayName = bank.getBankName();
                // Only opens the password dialog; the transfer starts once six characters have
                // been typed there.
                showPasswordDialog();
                new ChargeDialogManager().requestDialogData(payWayId,money);
            }

        });
        thirdWayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thirdWayClickCount++;
                if (UIUtil.isRepeatedClick()) {
                    return;
                }
                // While an order request is running, clickEnabled stays false, so further taps are
                // ignored until a requestThirdCharge callback sets it back to true.
                if (clickEnabled) {
                    clickEnabled = false;

                    BehaviorAnalytics.recordRecharge(activityContext,thirdWayAdapter.getItems().get(position).getGateway_name(),(int)Double.parseDouble(money));
                    ThirdPayWay selectedPayWay = thirdWayAdapter.getItems().get(position);
                    payWayId = selectedPayWay.getGateway_id();
                    payWayName = selectedPayWay.getGateway_name();
                    // Drops any selection still waiting, so only the latest tap within the 500 ms
                    // delay reaches handleMessage and requestThirdCharge.
                    EcardChargePayWayAppActivity.this.handler.removeMessages(thirdPayMessageWhat);
                    Message msg = Message.obtain();
                    msg.what = thirdPayMessageWhat;
                    msg.obj = selectedPayWay;
                    handler.sendMessageDelayed(msg, 500);
                    new ChargeDialogManager().requestDialogData(payWayId,money);
                }

            }

        });
    }

	/**
	 * Stores the order so the receiver and onActivityResult can reuse it, passes its toString form
	 * to NewCapPay.sendPay with payRequestCode, and starts the launch countdown; the outcome comes
	 * back through onActivityResult.
	 */
	private void callThirdWay(ThirdWayOrderInfo payWayOrderInfo) {

		thirdWayOrder = payWayOrderInfo;
		System.out.println("&&&&&&&&&&&&&&&&&++++callThirdWay++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		System.out.println(payWayOrderInfo.toString());
		
		NewCapPay.sendPay(activityContext, payWayOrderInfo.toString(), payRequestCode);

		startPayTimeout();
	}

	/**
	 * Splits the token after 14 characters and subtracts the tail from the head: for example,
	 * "10000000000500300" gives 10000000000500 minus 300, which is 10000000000200. The request key
	 * is the MD5 of dpCode, customerId, bankId, money and that difference joined as text, and the
	 * password is sent only as its MD5. A token shorter than 14 characters or containing
	 * non-digits throws.
	 */
	private void submitQuancunPay(String token, String password, String bankId) {

        BigInteger head = new BigInteger(token.substring(0, 14));
        BigInteger tail = new BigInteger(token.substring(14, token.length()));

        Long stamp = head.longValue() - tail.longValue();

        String key = MD5.encode(dpCode + customerId + bankId + money + stamp);

        JSONObject jSONObject = new JSONObject();
        jSONObject.put("bankId", bankId);
        jSONObject.put("money", money);
        jSONObject.put("md5password", MD5.encode(password));
        jSONObject.put("key", key);

        EcardReqData ecardReqData = new EcardReqData("T01007", jSONObject);

    	// The card id is attached only in multi-card mode with a non-empty id, and Long.parseLong
    	// throws if that id is not numeric.
    	if (loginUser.isMoreCard() && !TextUtils.isEmpty(userAppCfgId)) {
			ecardReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
		}
    	
        // Closes the password dialog before the transfer starts; a later retry reopens it through
        // showRetryDialog with empty input.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }

        showProgressDialog("圈存进行中，请稍候");
        requestRemoteText(ecardReqData, getBaseContext(), new TextTaskCallback<QuancunResult>() {

            @Override
            protected ResponseData<QuancunResult> createResponseData(String responseText) {
                return new QuancunResponseData();
            }

            @Override
            public void closeUI() {
                super.closeUI();
            }

            @Override
            protected void success(QuancunResult result) {
                closeProgressDialog();
                if (result == null) {
                    return;
                }
                // Code 100604 with no cached dialog image opens the success screen directly; any
                // other result first shows the server message as a toast.
                if (result.getCode() == 100604 && !new ChargeDialogManager().hasCachedDialogImage()) {
                    openSuccessActivity();
                } else {
                    showToastMessage(result.get_message());
                    openSuccessActivity();
                }
            }

            @Override
            protected void failed(String errorMessage) {
                // The retry dialog can reopen the password dialog, and a new complete password
                // fetches a fresh token before resubmitting.
                closeProgressDialog();
                showRetryDialog(errorMessage);
            }

        });
    }

    /**
     * Opens the success screen with the formatted amount and the chosen way id under
     * successRequestCode, so that its RESULT_OK can finish this screen in onActivityResult.
     */
    private void openSuccessActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("money", formatMoney(money));
        bundle.putString("paywayId", payWayId);
        openActivtyForResult(EcardChargeSuccessActivity.class, bundle, successRequestCode);
    }

    /**
     * Fetches a token with the GetToken request. The first fetch, from loadExtras, shows no
     * progress and feeds requestBankList. Every later fetch, from a complete password, shows an
     * encryption progress dialog and feeds submitQuancunPay with the stored password and payWayId.
     */
    private void requestToken() {
        if (tokenRequestCount != 0) {
            showProgressDialog("正在进行加密···");
        }

        EcardReqData ecardReqData = new EcardReqData("GetToken", new JSONObject());

        if (loginUser.isMoreCard() && !TextUtils.isEmpty(userAppCfgId)) {
			ecardReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
		}
        
        requestRemoteText(ecardReqData, getBaseContext(), new TextTaskCallback<DefaultEcardResResult>() {

            @Override
            public void closeUI() {
                // Also closes the progress dialog that the later fetches show.
                super.closeUI();
                closeProgressDialog();
            }

            @Override
            protected ResponseData<DefaultEcardResResult> createResponseData(String responseText) {
                return new DefaultEcardResponseData();
            }

            @Override
            protected void success(DefaultEcardResResult result) {

                // The token arrives in the result's message field.
                String token = result.get_message();
                if (tokenRequestCount == 0) {
                    tokenRequestCount++;
					requestBankList(token);
                } else {

                    submitQuancunPay(token, password, payWayId);

                }

            }
        });
    }

    @SuppressWarnings("unused")
	protected void showResultDialog(int status, String msg) {
        if (successDialog == null) {
            successDialog = new MessageDialog(this);
        }
        successDialog.setContentText(msg);
        successDialog.hideLineDivider(true);
        successDialog.setNegativeButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                successDialog.closeOptionsMenu();
                int resultCode = STATUS_FAILED;
                setResult(RESULT_OK);
                finish();
            }
        });
        successDialog.show();
    }

    /**
     * Confirms leaving on the back key. The "yes" button finishes with
     * EcardChargePayJineActivity.payDoneResultCode, and the "no" button only closes the dialog.
     */
    protected void showAbandonDialog() {
        if (abandonDialog == null) {
            abandonDialog = new MessageDialog(this);
        }
        abandonDialog.setContentText("是否放弃本次交易");
        abandonDialog.hideLineDivider(true);
        abandonDialog.setNegativeButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abandonDialog.dismiss();

                setResult(EcardChargePayJineActivity.payDoneResultCode);
                finish();
            }
        });
        abandonDialog.setPositiveButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abandonDialog.dismiss();
            }
        });
        abandonDialog.show();
    }

    /**
     * Inflates a new content view on every call, so reopening starts with empty input; the dialog
     * object itself is reused.
     */
    protected void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new MessageDialog(this);
        }
        View contentView = getLayoutInflater().inflate(R.layout.dialog_ecard_charge_pwd, null);
        passwordDialog.setCustomView(contentView);
        passwordDialog.setTopAligned(false);
        ImageButton imbtnBack = (ImageButton) contentView.findViewById(R.id.imbtnBack);

        TextView tvMoney = (TextView) contentView.findViewById(R.id.tvMoney);
        tvMoney.setText(formatMoney(money) + "元");

        final PasswordInputView passwordInput = (PasswordInputView) contentView.findViewById(R.id.etpassword);
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters trigger submission: the keyboard is hidden, the text is
                // stored in password, and a new token is requested whose success calls
                // submitQuancunPay.
                if (s.length() == 6) {
					KeyboardUtils.hideKeyboard(passwordInput,activityContext);
                    password = passwordInput.getText().toString();
                    EcardChargePayWayAppActivity.this.requestToken();
                }
            }
        });
        imbtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
				KeyboardUtils.hideKeyboard(passwordInput,activityContext);

            }
        });
        passwordDialog.show();
		KeyboardUtils.showKeyboard(passwordInput,activityContext);
    }

    /**
     * Reuses one dialog instance; the negative button reopens the password dialog for another
     * attempt, and the positive button only closes it.
     */
    protected void showRetryDialog(String msg) {
        if (retryDialog == null) {
            retryDialog = new MessageDialog(this);
        }
        retryDialog.setContentText(msg);
        retryDialog.hideLineDivider(true);
        retryDialog.setPositiveButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
            }
        });
        retryDialog.setNegativeButton("重试", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retryDialog.dismiss();
                showPasswordDialog();
            }
        });
        retryDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both outcomes from the payment app stop the launch countdown and query the server for
        // the order state. Only a RESULT_OK with data supplies the order number from the app's
        // reply; otherwise thirdWayOrder's number is used.
        if (requestCode == payRequestCode && resultCode == RESULT_OK) {
			
			if (payTimeoutTimer != null) {
                payTimeoutTimer.cancel();
                closeProgressDialog();
            }
			 if (data == null) {
                 closeProgressDialog();
                 queryPayStatus(thirdWayOrder.getOrder_no(), thirdWayOrder.getTotal_fee());
                 return;
             }
			// The app's reply is a JSON string under NewCapPay.getIntentExtra, parsed into
			// PayResult for its order number and fee.
			String returnedData = data.getStringExtra(NewCapPay.getIntentExtra);
            PayResult payResult = JSON.parseObject(returnedData, PayResult.class);
            queryPayStatus(payResult.getOrder_no(), payResult.getTotal_fee());
        } else if (requestCode == payRequestCode && resultCode != RESULT_OK) {
			 if (payTimeoutTimer != null) {
                payTimeoutTimer.cancel();
                closeProgressDialog();
            }
            closeProgressDialog();
            queryPayStatus(thirdWayOrder.getOrder_no(), thirdWayOrder.getTotal_fee());

        } else if (requestCode == successRequestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate() {
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        // dpCode and customerId are read only when the ecard login bean exists; they feed the MD5
        // keys built in requestBankList and submitQuancunPay.
        if (BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class) != null) {
            dpCode = BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class).getDpcode();
            customerId = BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class).getCustomerid();
        }
        
		// 多卡模式
		if (loginUser.isMoreCard() && getIntent().getExtras() != null && getIntent().getExtras().containsKey("cardInfo")) {
			// Multi-card mode replaces customerId with the selected card's ecard customer id. A
			// null card returns before the widgets, the requests and the receiver are set up.
			MyCardInfo mydefaultCard = (MyCardInfo) getIntent().getExtras().get("cardInfo");
			if (mydefaultCard == null) {
				return;
			}
			customerId = mydefaultCard.getEcardCustomerid();
		}
		
        initWidgets();
        loadExtras();

        // Registers for the six NewCapPay actions handled by payReceiver; onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(NewCapPay.ReceiverName_NetError);
        filter.addAction(NewCapPay.ReceiverName_PayError);
        filter.addAction(NewCapPay.ReceiverName_PayInstall);
        filter.addAction(NewCapPay.ReceiverName_PayDownOver);
        filter.addAction(NewCapPay.ReceiverName_PayExist);
        filter.addAction(NewCapPay.ReceiverName_PayUpdate);

        registerReceiver(payReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws IllegalArgumentException when onCreate returned early and never
        // registered the receiver, so that exception is swallowed.
        try {
            unregisterReceiver(payReceiver);
        } catch (IllegalArgumentException e) {
            // 接收器未注册
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through showAbandonDialog instead of closing the screen
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
            showAbandonDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.ecard_charge_payway;
    }
    
    
    /**
     * The what code for the delayed gateway selection; it is set during construction, before
     * onCreate wires the listeners that use it.
     */
    private int thirdPayMessageWhat = 7600;
    
    /**
	 * 延时处理第三方支付方式的选择，发起订单请求
	 */
	Handler handler = new Handler() {
		// Runs on the main thread, where the Handler was created with the activity. The gateway is
		// stored in selectedThirdPayWay before the order request, because requestThirdCharge's
		// success callback reads that field.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == thirdPayMessageWhat) {
				selectedThirdPayWay = (ThirdPayWay) msg.obj;
				requestThirdCharge(selectedThirdPayWay);
			}

		};
	};

	/**
	 * Creates an order for the amount and gateway and attaches userappcfg_id in multi-card mode.
	 * The closeUI, responseEmpty, failed and success callbacks each set clickEnabled to true, so
	 * the gateway list accepts taps again.
	 */
	protected void requestThirdCharge(ThirdPayWay thirdPayWay) {
		System.out.print("&&&&&&&&&&&&&&&&\n");
		ThirdChargeReqData chargeReqData = new ThirdChargeReqData();
		chargeReqData.setOpfare(money);
		chargeReqData.setGateway_id(thirdPayWay.getGateway_id());
		chargeReqData.setGateway_type(thirdPayWay.getGateway_type());

		if (loginUser.isMoreCard() && !TextUtils.isEmpty(userAppCfgId)) {
			TraceLog.error("多卡模式");
			chargeReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
		}
		// 请求生成订单号
		showProgressDialog("订单生成中，请稍候");
		requestRemoteText(chargeReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {

			@Override
			public void closeUI() {
				super.closeUI();
				requestDone = true;
				clickEnabled = true;
			}

			@Override
			protected ResponseData<DefaultPayResResult> createResponseData(String responseText) {
				return new DefaultPayResponseData();
			}

			@Override
			public void responseEmpty() {
				super.responseEmpty();
				clickEnabled = true;
			}

			@Override
			protected void failed(String errorMessage) {
				super.failed(errorMessage);
				closeProgressDialog();
				clickEnabled = true;

			}

			@Override
			protected void success(DefaultPayResResult result) {
				String data = result.getData();
				if (StringUtils.isNotEmpty(data)) {
					// The order data is JSON parsed into ThirdWayOrderInfo; after a list tap, the
					// tapped gateway replaces whatever the server returned.
					ThirdWayOrderInfo info = JSON.parseObject(data, ThirdWayOrderInfo.class);
					// 用户点击过支付列表时，使用列表中选择的网关
					if (thirdWayClickCount > 0) {
						info.setGateway_id(selectedThirdPayWay.getGateway_id());
						info.setGateway_type(selectedThirdPayWay.getGateway_type());
					}
					// 生成订单成功则进入到第三方支付
					if (!TextUtils.isEmpty(info.getGateway_id()) && !TextUtils.isEmpty(info.getGateway_type())) {
						callThirdWay(info);
						showProgressDialog("订单处理中，请稍候");
					}
					thirdWayOrder = info;
				} else {
					showToastMessage(result.getMessage_());
					closeProgressDialog();
				}

				clickEnabled = true;
			}

		});
	}
	
	/**
	 * Builds its key like submitQuancunPay, from dpCode, customerId and the token difference only,
	 * and sends it as request S01034 to load the banks the card is signed with.
	 */
	public void requestBankList(String token) {
		BigInteger head = new BigInteger(token.substring(0, 14));
		BigInteger tail = new BigInteger(token.substring(14, token.length()));
		Long stamp = head.longValue() - tail.longValue();
		String key = MD5.encode(dpCode + customerId + stamp);
		JSONObject jSONObject = new JSONObject();
		jSONObject.put("key", key);
		EcardReqData ecardReqData = new EcardReqData("S01034", jSONObject);
		if (loginUser.isMoreCard() && !TextUtils.isEmpty(userAppCfgId)) {
			ecardReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
		}
		requestRemoteText(ecardReqData, getBaseContext(), new TextTaskCallback<S01034Result>() {

			@Override
			protected ResponseData<S01034Result> createResponseData(String responseText) {
				return new S01034Response();
			}

			@Override
			protected void success(S01034Result result) {
				List<BankPayWay> bankItems = result.getData();
				// A null or empty list hides the bank section; the toast appears only when the
				// server's total count is zero.
				if (bankItems != null && (bankItems.size() > 0)) {
					bankAdapter.replaceItems(bankItems);
					bankLayout.setVisibility(View.VISIBLE);
				} else {
					bankLayout.setVisibility(View.GONE);
					if (result.getTotalCount() == 0) {
						showToastMessage("没有签约银行");
					}
				}
			}
		});
	}

    
    /**
     * Loads the gateways from the "gateways" array inside the response's JSON data string; a
     * missing or empty array hides the third-party section.
     */
    public void requestThirdWays() {
        requestRemoteText(new ThirdGetWaysReqData(), getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {

            @Override
            protected ResponseData<DefaultPayResResult> createResponseData(String responseText) {
                return new DefaultPayResponseData();
            }

            @Override
            protected void success(DefaultPayResResult result) {
                JSONObject jSONObject = JSON.parseObject(result.getData());
                String forgateways = jSONObject.getString("gateways");
                List<ThirdPayWay> thirdPayWays = JSON.parseArray(forgateways, ThirdPayWay.class);
                if (thirdPayWays != null && thirdPayWays.size() > 0) {
                    thirdWayAdapter.replaceItems(thirdPayWays);
                    thirdWayLayout.setVisibility(View.VISIBLE);
                } else {
                    thirdWayLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
