/*
 * Lets the user pay a recharge amount, passed in the intent, through either bank-card transfer
 * channels (圈存) or third-party payment gateways, each shown in its own list when the logged-in
 * user's flags allow it. The bank path asks for a token twice: the first reply builds an MD5 key
 * that loads the bank list, and the second, sent after a 6-digit password is typed, builds the key
 * for the charge itself. The third-party path turns a click into a delayed handler message,
 * creates an order on the server and hands it to the payment SDK with request code 7701.
 * onActivityResult logs the SDK result locally and asks the server for the order status. Both
 * paths end on the charge success screen, and an OK result from that screen finishes this page
 * with RESULT_OK.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.belvaza.rest.entities.ErrorMessages;
import com.belvaza.rest.entities.QuancunResponseData;
import com.belvaza.rest.entities.QuancunResult;
import com.belvaza.rest.entities.ecard.BankPayWay;
import com.belvaza.rest.entities.ecard.EcardReqData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.ecard.MyCardInfo;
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

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 功能：充值支付方式选择与支付，共用了第3方
 */
public class EcardChargePayWayActivity extends AppBaseActivity {
	private static int payWayStatusOk = 1;
	private static int dialogResultConfirm = 2;
	/** 充值成功页请求码 **/
	private static final int REQUEST_CODE_CHARGE_SUCCESS = 7702;

	/**
	 * The activity itself, used by the list listeners for analytics and keyboard calls.
	 */
	private Context context = this;;
	private TextView chargeAmountView;
	private LinearLayout thirdWayContainer;
	private LinearLayout quancunContainer;
	/** 银行卡圈存通道 **/
	private ListView quancunListView;
	/** 第3方支付通道 **/
	private ListView thirdWayListView;
	/**
	 * Cleared when a gateway click is accepted, and set back to true when the order request
	 * closes, fails, comes back empty or succeeds; while it is false, further gateway clicks are
	 * ignored.
	 */
	private boolean canSubmitThirdPay = true;
	/**
	 * Zero means the next token reply loads the bank channel list. After the first reply it stays
	 * at 1, so every later reply submits a charge and its request shows a progress dialog.
	 */
	private int tokenRequestCount = 0;

	/**
	 * Backs the bank-card list; its items are BankPayWay.
	 */
	private ThirdPayWayAdapter bankWayAdapter;
	/**
	 * Backs the third-party gateway list; its items are ThirdPayWay.
	 */
	private ChargeWayAdapter thirdWayAdapter;
	/** 用户点击第3方充值通道的次数 **/
	private int thirdWayClickCount = 0;

	private LoginUserResult loginUser;
	/**
	 * Filled from the LoginEcardInfoResult bean. The customer id may be replaced by the chosen
	 * card in multi-card mode, and both values are part of every MD5 key source.
	 */
	private String ecardDpcode;
	private String ecardCustomerId;
	/** 充值金额 **/
	private String chargeMoney;
	/**
	 * Bank id or gateway id of the last clicked item. It is sent with charges, passed to the
	 * success screen, and parsed as a long in savePayLog.
	 */
	private String selectedPayWayId;
	/**
	 * Set when the password field reaches 6 characters, and read by the next token reply to submit
	 * the charge.
	 */
	private String payPassword;
	private String selectedPayWayName;
	private boolean readyFlag = true;
	private boolean thirdPayResponded = false;
	/** 当前支付使用的第3方支付通道 **/
	private ThirdPayWay selectedThirdPayWay;
	/**
	 * The last order returned by the server; its order number is queried after the SDK reports
	 * success.
	 */
	private ThirdWayOrderInfo thirdWayOrderInfo;

	// 多卡模式下的卡配置id
	private String userAppCfgId;
	/**
	 * All four dialogs are created on first use and reused afterwards, with their text and buttons
	 * set again on each show.
	 */
	private MessageDialog passwordDialog;
	private MessageDialog abandonDialog;
	private MessageDialog retryDialog;
	private MessageDialog successDialog;

	@Override
	protected int setContentViewId() {
		return R.layout.ecard_charge_payway;
	}

	/**
	 * The order info's string form goes to the payment SDK under request code 7701, and the SDK's
	 * answer arrives in onActivityResult under that same code.
	 */
	private void callThirdWay(ThirdWayOrderInfo thwInfo) {
		TraceLog.debug("&&&&&&&&&&&&&&&&&++++callThirdWay++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		TraceLog.debug(thwInfo.toString());

		DrararaPay.sendPay(this, thwInfo.toString(), 7701);
	}

	/**
	 * Identifies the delayed submit message, so that removeMessages can drop a pending submit
	 * before a new one is queued.
	 */
	private int thirdPayMsgWhat = 7600;
	/**
	 * Unpacks the ThirdPayWay carried by a delayed click message, records it as the selected
	 * gateway and starts the order request.
	 */
	Handler thirdPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == thirdPayMsgWhat) {
				selectedThirdPayWay = (ThirdPayWay) msg.obj;
				submitThirdCharge(selectedThirdPayWay);
			}
		}
	};

	/**
	 * The token must have more than 14 characters, all digits, or the substring or BigInteger
	 * parse throws. The stamp is the first 14 digits minus the rest; for example,
	 * "1234567890123456" gives 12345678901234 − 56 = 12345678901178. The key is MD5 of dpcode +
	 * customerId + payWayId + money + stamp.
	 */
	private void submitQuancunCharge(String tokenString, String chargePwd, String payWayId) {
		String keySource = null;
		String key = null;
		BigInteger head = new BigInteger(tokenString.substring(0, 14));
		BigInteger tail = new BigInteger(tokenString.substring(14, tokenString.length()));
		long stamp = head.longValue() - tail.longValue();
		keySource = ecardDpcode + ecardCustomerId + payWayId + chargeMoney + stamp;
		key = MD5.encode(keySource);

		JSONObject jObj = new JSONObject();
		jObj.put("bankId", payWayId);
		jObj.put("money", chargeMoney);
		// Only the MD5 of the typed password goes into the request.
		jObj.put("md5password", MD5.encode(chargePwd));
		jObj.put("key", key);

		final EcardReqData qcReqData = new EcardReqData("T01007", jObj);

		// The card config id is attached only in multi-card mode and only when it is non-empty;
		// Long.parseLong throws if it is not numeric.
		if (loginUser.isMoreCard()) {// 多卡模式
			if (!TextUtils.isEmpty(userAppCfgId)) {
				TraceLog.error("多卡模式");
				qcReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
			}
		}

		// The password dialog is closed before the progress dialog so the two are not shown
		// together.
		if (passwordDialog != null) {
			passwordDialog.dismiss();

		}
		showProgressDialog("圈存进行中，请稍候");
		requestRemoteText(qcReqData, getBaseContext(), new TextTaskCallback<QuancunResult>() {
			@Override
			public void closeUI() {
				super.closeUI();
			}

			@Override
			protected ResponseData<QuancunResult> createResponseData(String rawData) {
				return new QuancunResponseData();
			}

			// On failure the retry dialog offers to reopen the password dialog for a fresh
			// attempt.
			@Override
			protected void failed(String msg) {
				closeProgressDialog();
				showRetryDialog(msg);
			}

			@Override
			protected void success(QuancunResult result) {
				closeProgressDialog();
				// A null result leaves the user on this page with no message.
				if (result == null) {
					return;
				}
				// Both inner branches open the success screen; the toast is skipped only when this
				// code comes back and no dialog image is cached.
				if (result.getCode() == 100604) {// 可显示图片情况处理
					ChargeDialogManager manager = new ChargeDialogManager();
					if (manager.hasCachedDialogImage()) {
						showToastMessage(result.get_message());
						openChargeSuccess();
					} else {// 没有图片情况下，与充值成功处理相同处理
						openChargeSuccess();
					}
				} else {
					showToastMessage(result.get_message());
					openChargeSuccess();
				}
			}
		});

	}

	/**
	 * The money is formatted to two decimals before it is passed on, and the success screen's
	 * answer is handled under REQUEST_CODE_CHARGE_SUCCESS.
	 */
	private void openChargeSuccess() {
		Bundle bundle = new Bundle();
		bundle.putString("money", formatMoney(chargeMoney));
		bundle.putString("paywayId", selectedPayWayId);
		openActivtyForResult(EcardChargeSuccessActivity.class, bundle, REQUEST_CODE_CHARGE_SUCCESS);
	}

	@Override
	protected void onCreate() {
		// Read once and then used throughout for the feature flags and for multi-card mode.
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		// When the ecard bean is absent, both fields stay null, and string concatenation then puts
		// "null" into the key sources.
		if (BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class) != null) {
			ecardDpcode = BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class).getDpcode();
			ecardCustomerId = BeanFactoryHelper.getInstance().getBean(LoginEcardInfoResult.class).getCustomerid();
		}

		// 多卡相关
		if (loginUser.isMoreCard()) {// 多卡模式
			// In multi-card mode a "cardInfo" extra replaces the customer id. If that extra is
			// present but null, onCreate returns before the widgets and page data are set up.
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("cardInfo")) {
				MyCardInfo cardInfo = (MyCardInfo) getIntent().getExtras().get("cardInfo");
				if (cardInfo == null) {
					return;
				}
				ecardCustomerId = cardInfo.getEcardCustomerid();// 选择卡的ecardCustomerId
			}
		}

		initWidgets();
		initPageData();
	}

	private void initWidgets() {
		chargeAmountView = (TextView) getViewById(R.id.tv_ecard_charge_jine);
		thirdWayContainer = (LinearLayout) getViewById(R.id.llChargeWay_thirdway);
		quancunContainer = (LinearLayout) getViewById(R.id.llChargeWay_quancun);

		quancunListView = (ListView) getViewById(R.id.lv_chargeway_quancun);
		thirdWayListView = (ListView) getViewById(R.id.lv_chargeway_thirdway);

		bankWayAdapter = new ThirdPayWayAdapter(getBaseContext());
		quancunListView.setAdapter(bankWayAdapter);

		thirdWayAdapter = new ChargeWayAdapter(getBaseContext());
		thirdWayListView.setAdapter(thirdWayAdapter);

		// A bank channel click records analytics, remembers the channel, opens the password dialog
		// and prefetches the image data that the success handling later checks with
		// hasCachedDialogImage.
		quancunListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The amount is parsed as a double and cut to an int for analytics, so "12.5" is
				// recorded as 12.
				BehaviorAnalytics.recordRecharge(context, bankWayAdapter.getItems().get(position).getBankName(), (int) Double.parseDouble(chargeMoney));
				BankPayWay item = bankWayAdapter.getItems().get(position);
				selectedPayWayId = item.getId();
				selectedPayWayName = item.getBankName();
				showPasswordDialog();
				// 获取charge成功界面待显示图片数据
				ChargeDialogManager dm = new ChargeDialogManager();
				dm.requestDialogData(selectedPayWayId, chargeMoney);
			}
		});

		thirdWayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Incremented before the repeat-click check, so discarded clicks count too;
				// submitThirdCharge only tests whether the count is above zero.
				thirdWayClickCount++;
				if (UIUtil.isRepeatedClick()) {
					return;
				}

				// 检查允许提交标识
				if (canSubmitThirdPay) {
					// 设置为不可提交状态
					canSubmitThirdPay = false;
					BehaviorAnalytics.recordRecharge(context, thirdWayAdapter.getItems().get(position).getGateway_name(), (int) Double.parseDouble(chargeMoney));
					ThirdPayWay twpItem = thirdWayAdapter.getItems().get(position);
					selectedPayWayId = twpItem.getGateway_id();
					selectedPayWayName = twpItem.getGateway_name();
					// Any pending submit is removed before a new one is queued 500 ms later on the
					// handler.
					thirdPayHandler.removeMessages(thirdPayMsgWhat);
					Message message = Message.obtain();
					message.what = thirdPayMsgWhat;
					message.obj = twpItem;
					thirdPayHandler.sendMessageDelayed(message, 500);

					// 获取charge成功界面待显示图片数据
					ChargeDialogManager dm = new ChargeDialogManager();
					dm.requestDialogData(selectedPayWayId, chargeMoney);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TraceLog.debug("&&&&&&&&&&&&&&&&&++++resultCode：" + resultCode + "&&&&&&&&&&&&&&&&&++++data：" + data + "++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

		// 针对返回结果做处理
		switch (requestCode) {
		// With RESULT_OK and a result extra, the JSON is parsed. A success code logs a successful
		// payment and queries the server; any other code logs a failure and shows the SDK's
		// message. A parse exception shows a toast instead. RESULT_OK without the extra does
		// nothing here.
		case 7701:
			if (resultCode == RESULT_OK && data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
				closeProgressDialog();
				String rst = data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
				TraceLog.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
				try {
					NCPPayResp resp = JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
					if (resp != null && resp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
						savePayLog(true);
						queryThirdPayStatus(thirdWayOrderInfo.getOrder_no());
					} else if (resp != null && resp.getErrCode() != NCPPayResultStatus.SUCCESS.errCode()) {
						savePayLog(false);
						showToastMessage(resp.getErrMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToastMessage("支付结果解析出错");
				}
			} else if (resultCode != RESULT_OK) {// Error
				closeProgressDialog();
				showToastMessage(ErrorMessages.defaultMessage);
			}
			break;

		// An OK result from the success screen is passed up and this page closes; any other result
		// keeps the user here.
		case REQUEST_CODE_CHARGE_SUCCESS:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * For example, "5" becomes "5.00" and "12.5" becomes "12.50". A null or non-numeric string
	 * throws.
	 */
	private String formatMoney(String money) {// 保留两位小数
		BigDecimal decimal = new BigDecimal(money);
		DecimalFormat df = new DecimalFormat("0.00");
		String strMoney = df.format(decimal).toString();
		return strMoney;
	}

	/**
	 * Stores a payment record locally under type code 7. The money is cut to a long, so "12.99" is
	 * stored as 12, and the pay way id must parse as a long.
	 */
	private void savePayLog(boolean werther) {
		LogInfo logInfo = new LogInfo();
		// 将支付信息记录到本地
		PayLogInfo info = new PayLogInfo();
		// The user id comes from the ApplicationPreference user info, not from the loginUser
		// field.
		LoginUserResult loginUserResult = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo();
		logInfo.setUserID(String.valueOf(loginUserResult.getId()));
		info.setMoney((long) Float.parseFloat(chargeMoney));
		info.setPayId(Long.parseLong(selectedPayWayId));
		info.setSucc(werther);
		info.setPayTpye(selectedPayWayName);
		Calendar calendar = Calendar.getInstance();
		info.setSuccessStamp(calendar.getTimeInMillis());
		String payInfoJson = JSON.toJSON(info).toString();
		TraceLog.debug("------保存支付日期：" + payInfoJson);
		LogDao logDao = new LogDao();
		logDao.insertLog(String.valueOf(loginUserResult.getId()), System.currentTimeMillis(), 7, "", "", "", payInfoJson);
	}

	private void initPageData() {
		setTitleMessage("选择支付方式");
		setBaseBackButtonShow(true);
		// The "money" extra is expected here: later steps parse chargeMoney without a null check.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("userappcfg_id")) {
			userAppCfgId = getIntent().getExtras().getString("userappcfg_id");
		}

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("money")) {
			chargeMoney = getIntent().getExtras().getString("money");
			chargeAmountView.setText(formatMoney(chargeMoney) + "元");
		}
		// With both flags off the user sees a toast and both sections are hidden.
		if (!loginUser.isHasRecharge() && !loginUser.isHaveThirdPay()) {
			showToastMessage("企业暂未开通此功能~");
		}
		if (loginUser.isHasRecharge()) {
			quancunContainer.setVisibility(View.VISIBLE);
			// tokenRequestCount is still 0 here, so this first token reply loads the bank list
			// instead of charging.
			requestGetToken();
		} else {
			quancunContainer.setVisibility(View.GONE);
		}

		if (loginUser.isHaveThirdPay()) {
			thirdWayContainer.setVisibility(View.VISIBLE);
			loadThirdWays();
		} else {
			thirdWayContainer.setVisibility(View.GONE);
		}

	}

	/** 获取Token **/
	private void requestGetToken() {
		// The first call runs silently during page load; later calls come from password entry and
		// show progress.
		if (tokenRequestCount != 0) {
			showProgressDialog("正在进行加密···");
		}
		JSONObject jObj = new JSONObject();
		final EcardReqData tokenReqData = new EcardReqData("GetToken", jObj);

		if (loginUser.isMoreCard()) {// 多卡模式
			if (!TextUtils.isEmpty(userAppCfgId)) {
				tokenReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
			}
		}

		requestRemoteText(tokenReqData, getBaseContext(), new TextTaskCallback<DefaultEcardResResult>() {
			@Override
			public void closeUI() {
				super.closeUI();
			}

			@Override
			protected ResponseData<DefaultEcardResResult> createResponseData(String rawData) {
				return new DefaultEcardResponseData();
			}

			@Override
			protected void failed(String msg) {
				closeProgressDialog();
			}

			@Override
			protected void success(DefaultEcardResResult result) {
				closeProgressDialog();
				String res = result.get_message();
				if (tokenRequestCount == 0) {
					tokenRequestCount++;
					loadBankWays(res);
				} else {
					submitQuancunCharge(res, payPassword, selectedPayWayId);
				}
			}
		});
	}

	/** 向服务端查询支付结果--第三方 **/
	private void queryThirdPayStatus(String orderId) {
		ThirdGetStatusReqData statusRequest = new ThirdGetStatusReqData(orderId);
		// Every non-null status result opens the success screen whatever its code; a null result
		// returns without doing anything.
		requestRemoteText(statusRequest, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
			@Override
			protected ResponseData<DefaultPayResResult> createResponseData(String rawData) {
				return new DefaultPayResponseData();
			}

			@Override
			protected void success(DefaultPayResResult result) {
				if (result == null) {
					return;
				}
				if (result.getCode_() == 100604) {// 可显示图片情况处理
					ChargeDialogManager manager = new ChargeDialogManager();
					if (manager.hasCachedDialogImage()) {
						openChargeSuccess();
					} else {// 没有图片情况下，与充值成功处理相同处理
						openChargeSuccess();
					}
				} else {
					openChargeSuccess();
				}
			}
		});
	}

	/**
	 * Uses the same stamp derivation as submitQuancunCharge, but the key source here is only
	 * dpcode + customerId + stamp.
	 */
	public void loadBankWays(String tokenString) {
		String keySource = null;
		String key = null;
		BigInteger head = new BigInteger(tokenString.substring(0, 14));
		BigInteger tail = new BigInteger(tokenString.substring(14, tokenString.length()));
		long stamp = head.longValue() - tail.longValue();
		keySource = ecardDpcode + ecardCustomerId + stamp;
		key = MD5.encode(keySource);

		JSONObject jObj = new JSONObject();
		jObj.put("key", key);

		final EcardReqData s01034ReqData = new EcardReqData("S01034", jObj);
		if (loginUser.isMoreCard() && !TextUtils.isEmpty(userAppCfgId)) {
			s01034ReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
		}

		requestRemoteText(s01034ReqData, getBaseContext(), new TextTaskCallback<S01034Result>() {
			@Override
			protected ResponseData<S01034Result> createResponseData(String rawData) {
				return new S01034Response();
			}

			@Override
			protected void success(S01034Result result) {
				List<BankPayWay> datas = result.getData();
				// A null or empty list hides the bank section; the "no signed bank" toast appears
				// only when the server's total count is zero.
				boolean isDatasOk = datas != null && (datas.size() > 0 ? true : false);
				if (isDatasOk) {
					bankWayAdapter.replaceItems(datas);
					quancunContainer.setVisibility(View.VISIBLE);
				} else {
					quancunContainer.setVisibility(View.GONE);
					if (result.getTotalCount() == 0) {
						showToastMessage("没有签约银行");
					}

				}
			}
		});
	}

	/** 第3方支付 ---------------------------------------------------------------- **/
	protected void submitThirdCharge(ThirdPayWay thwItem) {
		System.out.print("&&&&&&&&&&&&&&&&\n");
		ThirdChargeReqData liReqData = new ThirdChargeReqData();
		liReqData.setOpfare(chargeMoney);

		liReqData.setGateway_id(thwItem.getGateway_id());
		liReqData.setGateway_type(thwItem.getGateway_type());
		if (loginUser.isMoreCard()) {// 多卡模式
			if (!TextUtils.isEmpty(userAppCfgId)) {
				TraceLog.error("多卡模式");
				liReqData.setUserappcfg_id(Long.parseLong(userAppCfgId));
			}
		}
		liReqData.setType("4");

		showProgressDialog("订单生成中，请稍候");
		requestRemoteText(liReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
			@Override
			public void closeUI() {
				super.closeUI();
				canSubmitThirdPay = true;
			}

			@Override
			protected ResponseData<DefaultPayResResult> createResponseData(String rawData) {
				return new DefaultPayResponseData();
			}

			@Override
			protected void failed(String msg) {
				super.failed(msg);
				closeProgressDialog();
				thirdPayResponded = true;
				canSubmitThirdPay = true;
			}

			@Override
			public void responseEmpty() {
				super.responseEmpty();
				canSubmitThirdPay = true;
			}

			@Override
			protected void success(DefaultPayResResult result) {
				TraceLog.error("下单接口返回结果正常");
				thirdPayResponded = true;
				String jso = result.getData();
				if (StringUtils.isNotEmpty(jso)) {
					ThirdWayOrderInfo thwInfo = JSON.parseObject(jso, ThirdWayOrderInfo.class);
					// On the click path the count is always above zero, so the selected gateway's
					// id and type replace whatever the order data carried.
					if (thirdWayClickCount > 0) {
						thwInfo.setGateway_id(selectedThirdPayWay.getGateway_id());
						thwInfo.setGateway_type(selectedThirdPayWay.getGateway_type());
					}
					// The SDK is launched only when both gateway fields are non-empty. The order
					// is stored either way, so its number is available when the SDK result comes
					// back.
					if (!TextUtils.isEmpty(thwInfo.getGateway_id()) && !TextUtils.isEmpty(thwInfo.getGateway_type())) {
						callThirdWay(thwInfo);
						// This dialog stays up while the SDK runs and is closed in
						// onActivityResult.
						showProgressDialog("订单处理中，请稍候");
					}

					thirdWayOrderInfo = thwInfo;
				} else {
					// Empty order data closes the progress dialog and shows the server's message.
					closeProgressDialog();
					showToastMessage(result.getMessage_());
				}
				canSubmitThirdPay = true;
			}
		});

	}

	public void loadThirdWays() {
		ThirdGetWaysReqData tpwReqData = new ThirdGetWaysReqData("4");
		requestRemoteText(tpwReqData, getBaseContext(), new TextTaskCallback<DefaultPayResResult>() {
			@Override
			protected ResponseData<DefaultPayResResult> createResponseData(String rawData) {
				return new DefaultPayResponseData();
			}

			@Override
			protected void success(DefaultPayResResult result) {
				// The response data is a JSON object whose "gateways" field holds the array of
				// ThirdPayWay; an empty list hides the section.
				String jso = JSON.parseObject(result.getData()).getString("gateways");
				List<ThirdPayWay> datas = JSON.parseArray(jso, ThirdPayWay.class);
				if (datas != null && datas.size() > 0) {
					thirdWayAdapter.replaceItems(datas);
					thirdWayContainer.setVisibility(View.VISIBLE);
				} else {
					thirdWayContainer.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by the abandon prompt, so leaving always goes through that
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showAbandonDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showSuccessDialog(int resultCode, String msg) { // 充值成功时提示信息
		if (successDialog == null) {
			successDialog = new MessageDialog(this);
		}
		successDialog.setContentText(msg);
		successDialog.hideLineDivider(true);

		// Confirm closes the dialog and finishes this page with RESULT_OK.
		successDialog.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				successDialog.dismiss();
				successDialog.closeOptionsMenu();
				int dialogResult = dialogResultConfirm;
				setResult(RESULT_OK);
				finish();
			}
		});

		successDialog.show();
	}

	protected void showAbandonDialog() {
		if (abandonDialog == null) {
			abandonDialog = new MessageDialog(this);
		}
		abandonDialog.setContentText("是否放弃本次交易");
		abandonDialog.hideLineDivider(true);
		// "是" ends the page with EcardChargePayJineActivity.payDoneResultCode; "否" only closes the
		// dialog.
		abandonDialog.setNegativeButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				abandonDialog.dismiss();
				setResult(EcardChargePayJineActivity.payDoneResultCode);
				finish();
			}
		});
		abandonDialog.setPositiveButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				abandonDialog.dismiss();
			}
		});
		abandonDialog.show();
	}

	protected void showPasswordDialog() {
		if (passwordDialog == null) {
			passwordDialog = new MessageDialog(this);
		}

		// A new view is inflated on every show, so the password field starts empty and earlier
		// listeners are dropped with the old view.
		View mWindow = getLayoutInflater().inflate(R.layout.dialog_ecard_charge_pwd, null);
		passwordDialog.setCustomView(mWindow);
		passwordDialog.setTopAligned(false);

		ImageButton imbBack = (ImageButton) mWindow.findViewById(R.id.imbtnBack);
		final TextView money = (TextView) mWindow.findViewById(R.id.tvMoney);
		money.setText(formatMoney(chargeMoney) + "元");
		final PasswordInputView passwordInput = (PasswordInputView) mWindow.findViewById(R.id.etpassword);

		// 输满6位密码后获取Token并提交圈存
		passwordInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reaching 6 characters hides the keyboard, saves the password and requests a
				// token, whose reply submits the bank charge.
				if (s.length() == 6) {
					KeyboardUtils.hideKeyboard(passwordInput, context);
					payPassword = passwordInput.getText().toString();
					requestGetToken();
				}

			}
		});

		imbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
				KeyboardUtils.hideKeyboard(passwordInput, context);
			}
		});
		passwordDialog.show();

		KeyboardUtils.showKeyboard(passwordInput, context);
	}

	protected void showRetryDialog(String msg) {
		if (retryDialog == null) {
			retryDialog = new MessageDialog(this);
		}
		retryDialog.setContentText(msg);
		retryDialog.hideLineDivider(true);
		retryDialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				retryDialog.dismiss();
			}
		});
		// "重试" reopens the password dialog for a fresh entry; "取消" only closes this dialog.
		retryDialog.setNegativeButton("重试", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				retryDialog.dismiss();
				showPasswordDialog();
			}
		});

		retryDialog.show();

	}
}
