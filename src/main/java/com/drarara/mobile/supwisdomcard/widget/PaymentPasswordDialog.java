/*
 * Shows a payment password dialog that the back key and outside touches cannot close. Six digits
 * go through a custom number keyboard into six one-character boxes, shown with the amount, a
 * location and an error line. createDialog builds and stores the dialog and connects the keyboard
 * to this class. setEditTextValue fills the first blank box and, on the sixth, joins all six into
 * one string for OnInputCompleteListener, while removeEditTextValue clears the last filled box.
 * Every dismiss empties the boxes, so a reopened dialog starts blank, and show(UserInfoVo) keeps
 * the user info that the settings button passes on.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.widget.CustomNumberKeyboardView;

import com.drarara.mobile.supwisdomcard.activity.SettingsActivity;
import com.drarara.mobile.supwisdomcard.utils.ViewUtil;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;

import java.util.Locale;

/**
 * 充值或提现中输入密码Dialog
 * 
 */
public class PaymentPasswordDialog extends BaseDialog implements
		View.OnClickListener, CustomNumberKeyboardView.OnKeyboardClickListener{

	private TextView tvMoney;
	private TextView tvPayLocation;
	private EditText etPwd1;
	private EditText etPwd2;
	private EditText etPwd3;
	private EditText etPwd4;
	private EditText etPwd5;
	private EditText etPwd6;
	private TextView tvErrorPrompt; // 提示不同的错误信息
	private Button btnSettings;// 线上设置按钮
	private CustomNumberKeyboardView numberKeyboardView;
	/**
	 * Latest dialog from createDialog.
	 */
	private static PaymentPasswordDialog customDialog;
	/**
	 * Receives the joined password when the sixth box is filled.
	 */
	private OnInputCompleteListener onInputCompleteListener;
	/** 点击关闭按钮后的回调 */
	private View.OnClickListener onButtonClickListener;
	/** 当前用户信息 */
	private UserInfoVo userInfo;

	public PaymentPasswordDialog(final Context context) {
		super(context);
	}

	public PaymentPasswordDialog(final Context context, final int theme) {
		super(context, theme);
	}

	/**
	 * 清空前台EditText中的值
	 */
	private void clearEditTextValue() {
		// Empty text makes each box count as blank again for the checks that pick the next box.
		etPwd1.setText("");
		etPwd2.setText("");
		etPwd3.setText("");
		etPwd4.setText("");
		etPwd5.setText("");
		etPwd6.setText("");
	}

	/**
	 * 根据context创建、返回对话框
	 * 
	 * @param context
	 * @return
	 */
	public static PaymentPasswordDialog createDialog(final Context context) {
		// A non-zero theme resource picks the themed constructor; zero falls back to the default
		// one.
		int defStyle = getThemeResId(context);
		if (defStyle != 0) {
			customDialog = new PaymentPasswordDialog(context, defStyle);
		} else {
			customDialog = new PaymentPasswordDialog(context);
		}

		customDialog.setContentView(customDialog.createCustomView(context));
		// Only the close button or a dismiss from the caller closes it.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setCancelable(false);

		return customDialog;
	}

	/**
	 * 创建自定义的View，并返回该视图控件
	 * 
	 * @param context
	 * @return
	 */
	@Override
	protected View createCustomView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.hce_layout_supwisdom_dialog_password_payment, null);

		// 关闭按钮
		final ImageButton ibtnClose = (ImageButton) rootView
				.findViewById(R.id.ibtnDialogClose);
		ibtnClose.setOnClickListener(this);
		// 错误提示信息
		tvErrorPrompt = (TextView) rootView.findViewById(R.id.tvErrorPrompt);
		// 线上设置按钮
		btnSettings = (Button) rootView.findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);
		btnSettings.setTextColor(ViewUtil.createColorStateList(
				Color.parseColor("#FFB830"), ContextCompat.getColor(context, R.color.hce_color_supwisdom_main_bg), 0,
				Color.parseColor("#DDDDDD")));
		// Dialog内容
		tvMoney = (TextView) rootView.findViewById(R.id.tvMoney);
		tvPayLocation = (TextView) rootView.findViewById(R.id.tvPayLocation);
		etPwd1 = (EditText) rootView.findViewById(R.id.etPwd1);
		etPwd2 = (EditText) rootView.findViewById(R.id.etPwd2);
		etPwd3 = (EditText) rootView.findViewById(R.id.etPwd3);
		etPwd4 = (EditText) rootView.findViewById(R.id.etPwd4);
		etPwd5 = (EditText) rootView.findViewById(R.id.etPwd5);
		etPwd6 = (EditText) rootView.findViewById(R.id.etPwd6);
		numberKeyboardView = (CustomNumberKeyboardView) rootView
				.findViewById(R.id.viewKeyboard);
		// Keypresses arrive through the OnKeyboardClickListener methods implemented here.
		numberKeyboardView.setOnKeyboardClickListener(this);
		return rootView;
	}

	@Override
	public void dismiss() {
		// Clearing after super.dismiss means a cancel and a finished entry both leave the six
		// boxes empty for the next show.
		super.dismiss();
		// 取消框时清除前台显示的数据
		clearEditTextValue();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtnDialogClose) {
			// The caller's callback runs before dismiss clears the boxes.
			if (onButtonClickListener != null) {
				onButtonClickListener.onClick(v);
			}
			dismiss();
		}else if(v.getId() == R.id.btnSettings){
			Intent intent = new Intent(getContext(), SettingsActivity.class);
			// userInfo stays null unless show(UserInfoVo) was used.
			intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, userInfo);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void removeEditTextValue() {
		// Scans from the sixth box back to the first and clears only the last filled one, like a
		// backspace; with all boxes empty nothing changes.
		if (StringUtils.isNotBlank(etPwd6.getText().toString())) {
			etPwd6.setText("");
		} else if (StringUtils.isNotBlank(etPwd5.getText().toString())) {
			etPwd5.setText("");
		} else if (StringUtils.isNotBlank(etPwd4.getText().toString())) {
			etPwd4.setText("");
		} else if (StringUtils.isNotBlank(etPwd3.getText().toString())) {
			etPwd3.setText("");
		} else if (StringUtils.isNotBlank(etPwd2.getText().toString())) {
			etPwd2.setText("");
		} else if (StringUtils.isNotBlank(etPwd1.getText().toString())) {
			etPwd1.setText("");
		}
	}

	@Override
	public void setEditTextValue(CharSequence text) {
		// Fills the first blank box. Example: keys 1,2,3,4,5,6 fill the boxes in order and the
		// sixth calls inputComplete("123456"); further keys while all six are full are ignored.
		if (StringUtils.isBlank(etPwd1.getText().toString())) {
			etPwd1.setText(text);
		} else if (StringUtils.isBlank(etPwd2.getText().toString())) {
			etPwd2.setText(text);
		} else if (StringUtils.isBlank(etPwd3.getText().toString())) {
			etPwd3.setText(text);
		} else if (StringUtils.isBlank(etPwd4.getText().toString())) {
			etPwd4.setText(text);
		} else if (StringUtils.isBlank(etPwd5.getText().toString())) {
			etPwd5.setText(text);
		} else if (StringUtils.isBlank(etPwd6.getText().toString())) {
			etPwd6.setText(text);
			// 若6位都输入完成时，即调用监听器
			if (onInputCompleteListener != null) {
				onInputCompleteListener.inputComplete(String.format(
						Locale.CHINA, "%1$s%2$s%3$s%4$s%5$s%6$s", etPwd1
								.getText().toString(), etPwd2.getText()
								.toString(), etPwd3.getText().toString(),
						etPwd4.getText().toString(), etPwd5.getText()
								.toString(), etPwd6.getText().toString()));
			}
		}
	}

	/**
	 * 设置错误提示信息
	 * 
	 * @return
	 */
	public PaymentPasswordDialog setErrorPrompt(String errorMessage) {
		// Updates only while the dialog is showing; a blank message hides the line with INVISIBLE,
		// so its space stays reserved.
		if (isShowing() && tvErrorPrompt != null) {
			if (StringUtils.isBlank(errorMessage)) {
				tvErrorPrompt.setText("");
				tvErrorPrompt.setVisibility(View.INVISIBLE);
			} else {
				tvErrorPrompt.setText(errorMessage);
				tvErrorPrompt.setVisibility(View.VISIBLE);
			}
		}
		return this;
	}

	/**
	 * 设置充值或提现的金额
	 * 
	 * @return
	 */
	public PaymentPasswordDialog setMoney(int money) {
		if (tvMoney != null) {
			// money is in hundredths: 1250 shows as ¥12.50.
			tvMoney.setText(String.format(Locale.CHINA, "¥%.02f", money / 100f));
		}
		return this;
	}

	/**
	 * 设置充值或提现的地点
	 * 
	 * @return
	 */
	public PaymentPasswordDialog setPayLocation(String location) {
		// Null before createCustomView has run; the call then changes nothing and still returns
		// this.
		if (tvPayLocation != null) {
			tvPayLocation.setText(location);
		}
		return this;
	}

	/**
	 * 设置点击按钮的回调
	 * 
	 * @param onButtonClickListener
	 */
	public void setOnButtonClickListener(
			View.OnClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	/**
	 * 设置输入完成的监听器
	 * 
	 * @param onInputCompleteListener
	 */
	public void setOnInputCompleteListener(
			OnInputCompleteListener onInputCompleteListener) {
		this.onInputCompleteListener = onInputCompleteListener;
	}
	
	public void show(UserInfoVo userInfo){
		// Stored before showing so the settings button can pass it on.
		this.userInfo = userInfo;
		super.show();
	}

	/**
	 * 当将6位密码都输入完成时，执行监听
	 * 
	 */
	public interface OnInputCompleteListener {
		/**
		 * 当用户将6位密码全部都完成输入后，调用该方法将密码一次性传递出去
		 * 
		 * @param password
		 */
		void inputComplete(String password);
	}

}
