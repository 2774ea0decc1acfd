/*
 * Collects a name, staff card number and card password, then posts them as a card-binding request.
 * On success it replaces the cached and stored login user, broadcasts the change and finishes with
 * RESULT_OK. onCreate reads the optional flag extra and the cached LoginUserResult, wires the
 * views and pre-fills the name and number, and onClick validates the input before calling
 * submitBind. The overridden finish() reports bindSuccess through a bindEcard JS callback and
 * hides the keyboard. After a successful bind, the TARGET_PAGER_KEY extra can open the charge page
 * or launch the virtual card.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.ecard.EcardCheckHelper;
import app.ecard.virtualcard.VirtualCardLauncher;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.BindEcardReqData;
import com.belvaza.rest.entities.ecard.BindEcardResponseData;
import com.belvaza.rest.entities.ecard.BindEcardResult;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.login.BindEcardInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.CallbackParameter;

/**
 * 绑定一卡通
 */
public class EcardBindActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key naming the page to open after binding succeeds.
	 */
	public static final String TARGET_PAGER_KEY = "arg_target_pager";
	/**
	 * Target pager value for charging money, read by getIntent().getStringExtra(TARGET_PAGER_KEY)
	 */
	public static final String CHARGE_MONEY_TARGET = "data_targer_charge_money";
	/**
	 * 打开校园卡
	 */
	public static final String VIRTUAL_CARD_TARGET = "data_target_virtual_card";

	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply with it marks the cached user as
	 * bound and closes this page.
	 */
	private static int REQUEST_CODE_LOGIN = 1;
	private EditText nameInput;
	private EditText cardNoInput;// 员工卡卡号
	private EditText cardPwdInput;// 员工卡密码

	private Button submitButton;
	private Button freshButton;
	private int pageFlag;
	private LoginUserResult loginUser;
	private EcardCheckHelper loginChecker;

	/**
	 * Read by notifyBindResult inside finish() and set only in the success callback, so closing by
	 * any other route reports code 1.
	 */
	private boolean bindSuccess = false;

	/**
	 * Builds the callback for the web layer: code 0 with a success message when bindSuccess is
	 * set, otherwise code 1 with a failure message, and empty extra data in both cases.
	 */
	private void notifyBindResult() {
		CallbackParameter cp = new CallbackParameter();
		cp.setType("bindEcard");
		cp.setCode(bindSuccess ? 0 : 1);
		cp.setMessage(bindSuccess ? "绑卡成功" : "绑卡失败");
		cp.setExtra_data("");
		cp.send(EcardBindActivity.this, "js_callback");
	}

	private void submitBind(String userName, String stuNo, String password) {

		BindEcardReqData _bindEcardReqData = new BindEcardReqData();
		_bindEcardReqData.setUserName(userName);
		_bindEcardReqData.setStuNo(stuNo);
		_bindEcardReqData.setPassword(password);
		// 与服务器做交互
		showProgressDialog("正在提交请求···");
		// Stays disabled until failed() or closeUI() re-enables it, so a second tap cannot send a
		// duplicate request while one is pending.
		submitButton.setEnabled(false);
		requestRemoteText(_bindEcardReqData, EcardBindActivity.this,
				new TextTaskCallback<BindEcardResult>() {
					@Override
					protected ResponseData<BindEcardResult> createResponseData(String json) {
						return new BindEcardResponseData();
					}

					@Override
					protected void success(BindEcardResult data) {
						closeProgressDialog();
						// 更换用户缓存信息
						addLoginUserBeanToFactory(data.getUser());
						getApplicationPreference().setUserInfo(data.getUser());
						// 通知登录用户信息已变更
						setUserInfoChangeBroadcast();
						// Must be set before finish() below, because finish() calls
						// notifyBindResult, which reads this flag.
						bindSuccess = true;

						// Both branches set RESULT_OK with an empty intent and finish; the target
						// page below is still started from the finishing activity.
						if (data.getCode_() == 100604
								&& !TextUtils.isEmpty(data.getScore())) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}

						// A missing extra gives null, which matches neither constant, so nothing
						// further opens.
						String target = getIntent().getStringExtra(TARGET_PAGER_KEY);
						if (CHARGE_MONEY_TARGET.equals(target)) {
							Intent intent = new Intent(EcardBindActivity.this,
									EcardChargePayJineActivity.class);
							startActivity(intent);
						} else if (VIRTUAL_CARD_TARGET.equals(target)) {
							// 打开虚拟校园卡
							try {
								LoginUserResult user = BeanFactoryHelper.getInstance().getBean(
										LoginUserResult.class);
								BindEcardInfo ecardInfo = null;
								// Picks the first bound card flagged as default; if none is
								// flagged, ecardInfo stays null and only a debug line is logged.
								for (BindEcardInfo info : user.getBindEcardInfoObj()) {
									if (info.getDefaultCard()) {
										ecardInfo = info;
										break;
									}
								}
								if (null != ecardInfo && ecardInfo.getParam() != null) {
									// 2 when the user uses offline codes, else 0.
									int cardType = user.isOfflineCode() ? 2 : 0;

									ApplicationPreference pref = BeanFactoryHelper.getInstance().getBean(
											ApplicationPreference.class);
                                    SchoolInfo info = BeanFactoryHelper.getInstance().getBean(SchoolInfo.class);
                                    // Stays 0 when the card's asn string is empty; a non-numeric
                                    // string makes parseLong throw, and the catch below turns that
                                    // into a log line.
                                    long asn = 0;
                                    if (!TextUtils.isEmpty(ecardInfo.getParam().getAsn())) {
                                        asn = Long.parseLong(ecardInfo.getParam().getAsn());
                                    }
                                    VirtualCardLauncher.launch(getContext(), pref.getSession(),
                                            user.getDpcode(), user.getEcardCustomerid(),
                                            user.getMobile(), user.getName(),
                                            ecardInfo.getParam().getOutid(), asn,
                                            String.valueOf(user.getCustomId()),
                                            info.getName(), info.getIcon(), cardType);
								} else {
									TraceLog.debug("未获取到绑定卡信息");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								TraceLog.debug("打开虚拟校园卡失败。");
							}

						}
					}

					@Override
					protected void failed(String message) {
						closeProgressDialog();
						submitButton.setEnabled(true);
						showToastMessage(message);
					}

					@Override
					public void closeUI() {
						// Dismisses the dialog and re-enables the button here as well as in
						// failed().
						super.closeUI();
						closeProgressDialog();
						submitButton.setEnabled(true);
					}
				});

	}

	private void fillUserInfo() {
		setTitleMessage(R.string.bind_ecard_title);

		// Every case, including the default 0 when no flag extra was passed, hides the refresh
		// button.
		switch (pageFlag) {
		case R.id.my_profile_stuno:
		case R.id.my_profile_username:
		case R.id.Activity_index_main_content:
			freshButton.setVisibility(View.GONE);
			break;
		default:
			freshButton.setVisibility(View.GONE);
			break;
		}

		// Only non-empty values are pre-filled; the password field is left for the user.
		if (StringUtils.isNotEmpty(loginUser.getName())) {
			nameInput.setText(loginUser.getName());
		}
		if (StringUtils.isNotEmpty(loginUser.getUserSn())) {
			cardNoInput.setText(loginUser.getUserSn());
		}

	}

	private void initWidgets() {
		nameInput = (EditText) getViewById(R.id.etName);
		cardNoInput = (EditText) getViewById(R.id.etCardNO);
		cardPwdInput = (EditText) getViewById(R.id.etCardPwd);

		submitButton = (Button) getViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		freshButton = (Button) getViewById(R.id.btnFreshEntrance);
		freshButton.setOnClickListener(this);
	}

	@Override
	public void finish() {
		notifyBindResult();
		// Uses nameInput's window token, so initWidgets must have run before finish() is called.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			// Marks the cached user as bound and persists it before closing with RESULT_OK;
			// bindSuccess stays false on this path.
			LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			loginUser.setBindStu(true);
			ApplicationPreference pref = getApplicationPreference();
			pref.setUserInfo(loginUser);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit) {
			// isCacheEmpty returning false means the checker holds an earlier error, which is
			// shown instead of submitting.
			boolean cachedError = loginChecker.isCacheEmpty();
			if (!cachedError) // it means there is a cached error
			{
				// show the error dialog
				loginChecker.showErrorDialog(this);
			} else {
				String userName = nameInput.getText().toString();
				// The card-number field goes into pwd and the password field into stuNo;
				// submitBind's parameter order then puts pwd into stuNo and stuNo into password,
				// so each value reaches the matching request field.
				String pwd = cardNoInput.getText().toString();
				String stuNo = cardPwdInput.getText().toString();
				// 校验输入
				if (StringUtils.isEmpty(userName)) {
					nameInput.requestFocus();
					showToastMessage("请输入您的真实姓名");
				} else if (StringUtils.isEmpty(pwd)) {
					cardNoInput.requestFocus();
					showToastMessage("请输入员工卡卡卡号");
				} else if (StringUtils.isEmpty(stuNo)) {
					cardPwdInput.requestFocus();
					showToastMessage("请输入您的员工卡密码");
				} else {
					submitBind(userName, pwd, stuNo);
				}
			}

		}
	}

	@Override
	protected void onCreate() {
		// pageFlag keeps its default 0 when there are no extras or no flag key.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("flag")) {
				pageFlag = getIntent().getExtras().getInt("flag");
			}
		}

		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		loginChecker = new EcardCheckHelper();

		// The views must exist before fillUserInfo touches them.
		initWidgets();
		fillUserInfo();

	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_bind_ecard;
	}
}
