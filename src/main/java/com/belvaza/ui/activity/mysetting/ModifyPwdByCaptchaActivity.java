/*
 * Lets the user set a new login password after proving control of a phone number with a captcha.
 * onCreate takes the phone number and user id from the intent extras, falls back to the logged-in
 * user's mobile, builds the views and requests an SMS captcha straight away. A successful SMS
 * request resets countdownSeconds to 90 and starts a CaptchaTimerThread. That thread lowers the
 * shared counter once a second and posts to countdownHandler, so the timer label is updated on the
 * UI thread, while canResend blocks resend taps until the count reaches zero. Submitting checks
 * both fields, sends the captcha and the new password, and finishes with RESULT_OK on success.
 */
package com.belvaza.ui.activity.mysetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.profile.GRZL008ReqData;
import com.belvaza.rest.entities.profile.PasswordSendSMSReqData;
import com.belvaza.rest.entities.profile.PasswordSendVoiceReqData;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.NumberFormatter;

import app.chat.task.ToastProgressTaskCallback;

/**
 * 通过验证码修改密码
 */
public class ModifyPwdByCaptchaActivity extends AppBaseActivity implements View.OnClickListener {
	private Button submitButton;// 提交按钮
	private EditText captchaEdit;// 验证码输入框
	private EditText passwordEdit;
	private ImageView sawPasswordIcon;
	private LinearLayout sawPasswordLayout, toYuyinCaptchaLayout, yuyinCaptchaLayout;
	/**
	 * Tracks whether the password field currently shows plain text; onClick flips it together with
	 * the input type and the icon.
	 */
	private boolean passwordVisible;
	private TextView captchaTimerText, phoneNumberText, toCaptchaText;

	private LoginUserResult loginUser;

	private final static int MSG_COUNTDOWN = 1;
	/**
	 * Written by the timer thread and read by the handler on the UI thread; each step of the
	 * countdown is one second.
	 */
	private int countdownSeconds = 90;
	/**
	 * Starts true, so the timer label can be tapped before any countdown has run.
	 */
	private boolean canResend = true;
	private String phone;
	/**
	 * Zero means no id was passed in; submitNewPassword then leaves the user id out of the
	 * request.
	 */
	private Long userId = 0L;

	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_COUNTDOWN){
				// Example: the thread lowers 90 to 89 and then posts, so the label reads "89秒";
				// the last post arrives with the count at 0.
				captchaTimerText.setText(countdownSeconds + "秒");
				// At zero the resend label replaces the "N秒" text set just above, and canResend
				// becomes true again.
				if(countdownSeconds == 0){
					captchaTimerText.setText(getString(R.string.regist_message_resend));
					captchaTimerText.setEnabled(true);
					canResend = true;
				}
			}
		}
	};

	@Override
	protected void onCreate() {
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		try {
			// getLongExtra returns 0 when the extra is absent; any exception is swallowed and the
			// defaults are kept.
			userId = getIntent().getLongExtra("userId", 0);
			phone = getIntent().getStringExtra("phone");
		} catch (Exception e) {
		}
		// With no phone extra, the logged-in user's mobile is used, or an empty string if there is
		// no such user.
		if(TextUtils.isEmpty(phone)){
			phone = loginUser == null ? "" :loginUser.getMobile();
		}
		initView();
		// 打开页面时，默认发送短信验证码
		sendSmsCaptcha();
		setTitleMessage("修改登录密码");
	}

	/**
	 * Chooses which request a tap on the timer label sends; while false, that tap calls
	 * sendSmsCaptcha.
	 */
	private boolean useVoiceCaptcha = false;

	private void sendVoiceCaptcha() {
		// DeviceUtils is initialised before getDeviceId; the device id is sent together with the
		// mobile number.
		DeviceUtils.init(this);
		String deviceId = DeviceUtils.getDeviceId();
		PasswordSendVoiceReqData reqData = new PasswordSendVoiceReqData();
		reqData.setMobile(phone);
		reqData.setDeviceId(deviceId);
		requestRemoteText(reqData, this, new ToastProgressTaskCallback<DefaultResResult>() {
			@Override
			protected ResponseData<DefaultResResult> createResponseData(String content) {
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult result) {
				showToastMessage("电话拨打中,请留意您的手机来电");
			}
		});

	}

	private void sendSmsCaptcha() {
		PasswordSendSMSReqData reqData = new PasswordSendSMSReqData();
		DeviceUtils.init(ModifyPwdByCaptchaActivity.this);
		String deviceId = DeviceUtils.getDeviceId();
		reqData.setDeviceId(deviceId);
		reqData.setMobile(phone);
		requestRemoteText(reqData, ModifyPwdByCaptchaActivity.this, new ToastProgressTaskCallback<DefaultResResult>() {

			@Override
			protected ResponseData<DefaultResResult> createResponseData(String content) {
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult result) {
				showToastMessage("短信已发送，请注意查收。");
				// The counter is reset before the thread starts, so a resend runs the full 90
				// seconds again.
				countdownSeconds = 90;
				captchaTimerText.setEnabled(false);
				new CaptchaTimerThread().start();
			}
		});
	}

	private class CaptchaTimerThread extends Thread {

		public CaptchaTimerThread(){
		}

		@Override
		public void run() {
			// Each pass clears canResend, lowers the counter, posts one message and sleeps a
			// second, so about 90 ticks reach the handler. An interrupt is only printed, and the
			// loop goes on.
			while (countdownSeconds > 0) {
				canResend = false;
				countdownSeconds--;
				countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}


	private void submitNewPassword(String captcha, String password) {//提交修改密码
		GRZL008ReqData grzl008ReqData = new GRZL008ReqData();
		// The user id is set only when one was supplied; the captcha and the new password are
		// always sent.
		if(userId != 0) {
			grzl008ReqData.setUserid(userId);
		}
		grzl008ReqData.setCaptcha(captcha);
		grzl008ReqData.setNewPassword(password);
		requestRemoteText(grzl008ReqData, ModifyPwdByCaptchaActivity.this, new TextTaskCallback<DefaultResResult>() {

			@Override
			protected ResponseData<DefaultResResult> createResponseData(String content) {
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult result) {
				// Reports RESULT_OK to the caller and closes this screen once the server accepts
				// the change.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected int setContentViewId() {
		return R.layout.message_modify_loginpwd;
	}

	private void initView() {
		submitButton = getViewById(R.id.btnSubmit);// 提交按钮
		phoneNumberText = getViewById(R.id.mTextView_PhoneNumber);// 提示输入验证码的手机语句
		phoneNumberText.setText("验证码已发送到您的手机   " + phone);
		captchaTimerText = getViewById(R.id.tv_captcha_timer);// 计时
		captchaEdit = getViewById(R.id.et_captcha);// 验证码

		submitButton.setOnClickListener(this);// 提交按钮
		captchaTimerText.setOnClickListener(this);// 重新发送短信
		// Left enabled until an SMS is sent, so a failed first request can be sent again.
		captchaTimerText.setEnabled(true);
		passwordEdit = getViewById(R.id.edit_password);
		sawPasswordLayout = getViewById(R.id.ll_saw_password);
		sawPasswordIcon = getViewById(R.id.btnSawPassword);
		sawPasswordLayout.setOnClickListener(this);

		toCaptchaText = getViewById(R.id.tv_to_captcha);
		toCaptchaText.setOnClickListener(this);

		toYuyinCaptchaLayout = getViewById(R.id.llToYuYinCaptcha);
		yuyinCaptchaLayout = getViewById(R.id.llYuYinCaptcha);
		// The entry row starts visible and the yuyinCaptchaLayout row starts hidden.
		toYuyinCaptchaLayout.setVisibility(View.VISIBLE);
		yuyinCaptchaLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK also closes this screen with RESULT_OK.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		String captcha;
		switch (v.getId()){
			case R.id.btnSubmit:
				KeyboardUtils.hideKeyboard(captchaEdit,this);
				KeyboardUtils.hideKeyboard(passwordEdit,this);

				captcha = captchaEdit.getText().toString();
				// The captcha is checked before the password, so only the first failing field is
				// reported.
				if(TextUtils.isEmpty(captcha)){
					showToastMessage(R.string.regist_please_input_checkcode);
					return;
				}
				String password = passwordEdit.getText().toString();
				if(!NumberFormatter.isValidPassword(password)){
					showToastMessage(R.string.abc_regist_common_password_hint);
					return;
				}
				submitNewPassword(captcha,password);
				break;
			case R.id.ll_saw_password:
				if(passwordVisible){
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordVisible = false;
					sawPasswordIcon.setImageResource(R.drawable.icon_input_see_dark);
				}else{
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordVisible = true;
					sawPasswordIcon.setImageResource(R.drawable.icon_input_see_light);

				}
				// Puts the caret after the last character so that it stays at the end after the
				// input type changes.
				Selection.setSelection(passwordEdit.getEditableText(),
						passwordEdit.getEditableText().length());
				break;
			case R.id.tv_captcha_timer:
				// Blocks the tap while a countdown is running; the toast asks the user to wait.
				if(!canResend){
					showToastMessage("请稍等");
					return;
				}
				if(useVoiceCaptcha){
					sendVoiceCaptcha();
				}else{
					sendSmsCaptcha();
				}
				break;
			case R.id.tv_to_captcha:
				// Calls sendVoiceCaptcha whatever the values of useVoiceCaptcha and canResend.
				sendVoiceCaptcha();
				break;
			default:
				break;
		}
	}
}
