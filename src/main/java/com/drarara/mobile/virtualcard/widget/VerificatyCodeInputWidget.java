/*
 * Shows a panel for entering a verification code. An on-screen numeric keyboard writes digits into
 * the code boxes of VerificationCodeWidget, always into the box that last reported focus. When the
 * code widget reports the code is complete, it is handed to OnActionListener.validateSms. The
 * resend tip runs a 50-second countdown that disables it until the countdown ends. The progress
 * bar shows while a code is being checked.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.widget.CustomNumberKeyboardView;

public class VerificatyCodeInputWidget extends AbsLinearLayout {
	/**
	 * 1-based position of the code box that last reported focus. It starts at the first box, and
	 * the keyboard callbacks subtract one from it to index the edit-text list.
	 */
	private int mVerCodeIndex = 1;
	private ProgressBar progressBar;
	private TextView tv_tip_number, tv_tip_phone;
	private VerificationCodeWidget vfcodeview;
	private CustomNumberKeyboardView viewKeyboard;
	private OnActionListener mOnActionListener;
	private CountDownTimer mCountDownTimer;
	
	/**
	 * Stops and drops any running resend countdown. It does nothing when no countdown is running.
	 */
	public void countdownCancel(){
		if (mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
	
	public void countdownStart(){
		// Cancelling first keeps two timers from writing to the tip text at once when a resend
		// starts again.
		countdownCancel();
		setStatusNormal();
		// Runs for 50 seconds with 1-second ticks. The seconds shown are truncated, so 37,850 ms
		// left displays as 37S.
		mCountDownTimer = new CountDownTimer(50000, 1000){
			@Override
			public void onFinish() {
				// Re-enabling the tip lets the user tap it again to ask for another code.
				tv_tip_number.setEnabled(true);
				tv_tip_number.setText("重发验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_tip_number.setText("重发验证码  " + millisUntilFinished/1000 + "S");
				// The tip stays disabled on every tick, so repeat resend taps are ignored until
				// onFinish.
				tv_tip_number.setEnabled(false);
			}
		};
		mCountDownTimer.start();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.sdk_virtal_card_verif_code;
	}

	public VerificatyCodeInputWidget(Context context) {
		super(context);
	}

	public VerificatyCodeInputWidget(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected void initView() {
		((ImageView) findViewById(R.id.iv_cancle)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setOnActionListener must be
				// called before these views can be tapped.
				mOnActionListener.onBack();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		tv_tip_phone = (TextView) findViewById(R.id.tv_tip_phone);
		tv_tip_number = (TextView) findViewById(R.id.tv_tip_number);
		tv_tip_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnActionListener.senSms();
			}
		});
		vfcodeview = (VerificationCodeWidget) findViewById(R.id.vfcodeview);
		viewKeyboard = (CustomNumberKeyboardView) findViewById(R.id.viewKeyboard);

		vfcodeview.setTextSize1(this.getResources().getDimension(R.dimen.vc_text_60dp));
		vfcodeview.setEditoklistenner(new VerificationCodeWidget.EditOKlistenner() {

			@Override
			public void textviewOnclick() {
			}
			@Override
			public void hasFocus(int index) {
				// Records the focused box so that later keyboard input and deletes go to it.
				mVerCodeIndex = index;
			}
			@Override
			public void editOnclick() {
			}
			@Override
			public void editOk(String vfcode) {
				// Passes the full code to the host for checking as soon as the code widget reports
				// that input is complete.
				mOnActionListener.validateSms(vfcode);
			}
			@Override
			public void nohasFocus() {
			}
		});
		
		viewKeyboard.setOnKeyboardClickListener(new CustomNumberKeyboardView.OnKeyboardClickListener() {
			@Override
			public void setEditTextValue(CharSequence value) {
				LogUtil.d("input number :", value + "");
				// Appends the key to the edit text at the recorded focus position. This relies on
				// hasFocus having set an index that is inside the list.
				Editable editable = vfcodeview.getEditTextList().get(mVerCodeIndex - 1).getEditableText();
				editable.append(value);
			}

			@Override
			public void removeEditTextValue() {
				// Passes the 1-based index to the code widget unchanged, unlike the append path
				// above.
				vfcodeview.onkeydelete(mVerCodeIndex);
			}
		});
	}
	
	public void requestFocusEdit(){
		vfcodeview.oneEdittextrequestFocus();
	}
	
	public void setOnActionListener(OnActionListener onActionListener){
		mOnActionListener = onActionListener;
	}
	
	public void setPhone(String phone){
		tv_tip_phone.setText("验证码已发送至" + phone);
	}
	
	public void setStatusNormal(){
		// Hidden when idle and whenever a countdown starts. setStatusVerifying shows it again.
		progressBar.setVisibility(ProgressBar.GONE);
	}
	
	public void setStatusVerifying(){
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}
	
	public interface OnActionListener{
		void onBack();
		void validateSms(String smsCode);
		void senSms();
	}
}
