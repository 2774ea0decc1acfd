/*
 * Collects a six-digit password from an on-screen keypad and uses it to activate the user's
 * virtual card. Each key press appends a digit and calls start. At six digits, start checks the
 * network, shows loading and dispatches on info.getType(): types 1 and 3 call openVirtualS06006,
 * and type 2 calls SupwisdomActivate. A successful openVirtualS06006 leads to openVirtualS06002,
 * whose success caches the user, starts the HCE service, and then either opens the card screen or
 * returns a result. The type 2 path caches through PreferUtilSW and opens SupwisdowActivity. The
 * UserInfoVo read from the intent is changed along the way.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.widget.CustomNumberKeyboardView;
import cn.drarara.hce.widget.PasswordInputView;

import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.activity.SupwisdowActivity;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.utils.PreferUtilSW;
import com.drarara.mobile.v8.presenter.PwdPresenterV8;
import com.drarara.mobile.virtualcard.bean.ResS01006;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.business.QRUtils;
import com.drarara.mobile.virtualcard.contract.PwdContract;
import com.drarara.mobile.virtualcard.presenter.PwdPresenter;

public class PwdActivity extends BaseVirtualActivity<PwdPresenter> implements PwdContract.View {
	public static final String KEY_PARAM_ISFACE = "vc_key_param_isface";


	private ImageView btn_close;
	private PasswordInputView inputViewPassword;
	private CustomNumberKeyboardView numberKeyboardView;
	private UserInfoVo info;
	/**
	 * Counts openVirtualS06006 sends over the activity's life; getVirtualS06006 uses it to limit
	 * resends.
	 */
	private int retryCount;
	private boolean isFace;//是否是人脸识别激活虚拟卡

	protected static String TAG = PwdActivity.class.getSimpleName() + "_virtual_card";


	@Override
	protected int getLayoutResId() {
		return R.layout.sdk_virtal_card_activity_pwd;
	}

	@Override
	protected void initView() {

		inputViewPassword = (PasswordInputView) findViewById(R.id.inputViewPassword);
		// TYPE_NULL lets digits arrive only from the number keyboard view.
		inputViewPassword.setInputType(InputType.TYPE_NULL);
		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		numberKeyboardView = (CustomNumberKeyboardView) findViewById(R.id.viewKeyboard);

	}

	@Override
	protected void initData() {
		stopScreenshot(true);
		Intent intent = getIntent();
		if (null != intent) {
			info = (UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO);
			isFace = intent.getBooleanExtra(KEY_PARAM_ISFACE,false);
		}
		// Delete removes the last character when the text is not blank. Every typed key appends
		// its digit and calls start, which acts only at exactly six characters.
		numberKeyboardView.setOnKeyboardClickListener(new CustomNumberKeyboardView.OnKeyboardClickListener() {
			@Override
			public void removeEditTextValue() {
				String str = inputViewPassword.getText().toString();
				if (!StringUtils.isBlank(str))
					str = str.substring(0, str.length() - 1);
				inputViewPassword.setText(str);
			}

			@Override
			@SuppressLint("SetTextI18n")
			public void setEditTextValue(CharSequence val) {
				String str = inputViewPassword.getText().toString();
				inputViewPassword.setText(str + val.toString());
				start();
			}
		});
	}

	@Override
	protected PwdPresenter createPresenter() {

		// An e-card version of "datalook" selects PwdPresenterV8; any other value gives
		// PwdPresenter.
		String ecardVersion = VirtualCardOpenApi.getBaseInfoInterface().getECardVersion();
		if("datalook".equals(ecardVersion)){
			return new PwdPresenterV8();
		}


		return new PwdPresenter();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// QRUtils.init runs after the base onCreate has already attached the presenter.
		QRUtils.init();
	}

	private void clearEditTextValue() {
		inputViewPassword.setText("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}

	public void closeAct() {
		setResult(RESULT_OK);
		finish();
	}

	private void start() {
		String password = inputViewPassword.getText().toString();
		// Below six digits nothing happens, so the sixth key press is what submits the password.
		if (password.length() == 6) {
			// When offline, the network dialog is shown and the digits are cleared, so the user
			// enters all six again.
			if (!DeviceUtil.checkNetWorkStatus(this)) {
				if (!isFinishing()) showSetNetworkDialog();
				clearEditTextValue();
				return;
			}

			showLoading();
			// Types 1 and 3 count toward retryCount. Type 3 also clears the first-show Alipay code
			// flag before sending. The loading dialog stays up until a callback hides it.
			if (info.getType() == 1) {
				presenter.openVirtualS06006(info, password);
				retryCount++;
			} else if(info.getType() == 2){
				presenter.SupwisdomActivate(info,password);
			}else if(info.getType() == 3){
				info.setIsFirstShowAlipaycode(false);
				presenter.openVirtualS06006(info, password);
				retryCount++;
			}
		}
	}

	@Override
	public void getVirtualS06002(ResS06002 res) {
		hideLoading();
		LogUtil.i(TAG, "####S06002请求成功 ResultCode：" + res.getResultCode());
		// Results 0 and 101 both activate the card. A 101 result also carries a new asn that
		// replaces the stored one; an asn that cannot be parsed leaves the old value.
		if (res.getResultCode() == 0 || res.getResultCode() == 101) {
			if (res.getResultCode() == 101) {
				LogUtil.i(TAG, "####S06002请求成功 newAsn：" + res.getAsn());
				try {
					long asn = Long.valueOf(res.getAsn());
					info.setAsn(asn);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			info.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
			info.setFirstUsing(false);
			// The enabled state is cached under customer code and out id before the HCE service
			// starts and the card opens.
			getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
			openHceService(info);
			openVirtualCard(info);
		} else if(res.getResultCode() == 10003 || res.getResultCode() == 10007){
			if(!isFinishing())showToast("无法连接到网络，请稍后重试");
		}else {
			if(!isFinishing()) showToast(res.getResultMessage());
		}
	}

	@Override
	public void getVirtualS06006(ResS01006 res) {
		// On 0 the loading dialog stays up, and getVirtualS06002 hides it later.
		if (res.getResultCode() == 0) {
			presenter.openVirtualS06002(info, 1);
		} else if (res.getResultCode() == 10007) {
			hideLoading();
			// Retry example: the first send sets retryCount to 1. A 10007 result calls start again
			// (2), then again (3). A third 10007 sees 3 > 2, so it clears the input and stops.
			if (retryCount > 2) {
				clearEditTextValue();
				if(!isFinishing()) showToast("无法连接到网络，请稍后重试");
			} else {
				start();
			}
		} else {
			hideLoading();
			clearEditTextValue();
			if(!isFinishing()) showToast(res.getResultMessage());
		}
	}

	@Override
	public void supwisdomActivateData(ResSupwisdomActivate data) {
		hideLoading();
		LogUtil.d("树维激活数据==="+data.toString());
		// A non-zero retcode shows the server message in the help dialog and keeps the user on
		// this screen.
		if(data.getRetcode() != 0){//激活失败
			showErrorToHelperDialog(data.getRetmsg(),info.getSessionId());
			return;
		}

		// isB marks HCE support: it sets the HCE status and is passed on to SupwisdowActivity.
		if(data.isB()){
			info.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
		}
		info.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
		PreferUtilSW preferUtil = new PreferUtilSW(PwdActivity.this);
		preferUtil.saveHceSupwisdomUserInfoCache(info.getCustomerCode(),info.getOutId(),info);
		Intent intent = new Intent(PwdActivity.this, SupwisdowActivity.class);
		intent.putExtra(KEY_PARAM_USERINFO,info);
		intent.putExtra("KEY_PARAM_HCE_SUPPORT",data.isB());
		startActivity(intent);
		closeAct();
	}

	/**
	 * Gathers identity fields from userInfo and passes them, together with the session id and card
	 * types, to DrararaVirtualCardHelper.startHCEService.
	 */
	private void openHceService(UserInfoVo userInfo) {
		long asn = userInfo.getAsn();
		String accountno = userInfo.getUserName();
		String outId = userInfo.getOutId();
		String customerCode = userInfo.getCustomerCode();
		String customerName = userInfo.getCustomerName();
		String customerid = userInfo.getCustomerid();
		userInfo.getUnitCode();
		String mobile = userInfo.getMobile();
		DrararaVirtualCardHelper.startHCEService(this, userInfo.getSessionId(), asn, mobile, accountno, outId, customerid, customerCode, customerName, userInfo.getVirtualCardTypes());
	}

	private void openVirtualCard(UserInfoVo info) {
		// In face mode, a broadcast with action vc_face_liveness_time_out is sent before the card
		// opens.
		if(isFace){
			Intent intentS = new Intent();
			intentS.setAction("vc_face_liveness_time_out");
			sendBroadcast(intentS);
		}
		// Type 1 opens VirtualCardHomeActivity and closes with RESULT_OK. Type 3 returns the info
		// to the caller with result code 1001.
		if (info.getType() == 1) {
			Intent intent = new Intent(this, VirtualCardHomeActivity.class);
			intent.putExtra(VirtualCardHomeActivity.KEY_PARAM_FROM, true);
			intent.putExtra(KEY_PARAM_USERINFO, info);
			startActivity(intent);
			closeAct();
		} else if (info.getType() == 3) {
			Intent data = new Intent();
			data.putExtra("info", info);
			setResult(1001, data);
			finish();
		}

	}

}
