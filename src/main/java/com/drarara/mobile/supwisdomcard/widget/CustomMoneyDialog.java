/*
 * Shows a centered dialog, which the back key and outside touches cannot close, where the user
 * types a whole recharge amount and confirms it. createDialog builds the dialog, stores it in the
 * static field, inflates the view through createCustomView and asks for the soft keyboard once the
 * dialog appears. The close button and the submit listener reach the dialog through that static
 * field, so it must be assigned before createCustomView runs. While typing,
 * OnNumberEditTextWatcher keeps the text to three characters and toggles the submit button. On
 * submit, OnDialogClickListener rejects blank, zero and out-of-range amounts before dismissing and
 * passing the text to OnMoneyInputCompleteListener.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarara.hce.R;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.utils.ViewUtil;

/**
 * 自定义充值时输入金额Dialog
 * 
 */
public class CustomMoneyDialog extends BaseDialog {

	/**
	 * Dialog most recently built by createDialog; setMessage and the close button act on this
	 * instance rather than on the receiver.
	 */
	private static CustomMoneyDialog customMoneyDialog;
	private OnMoneyInputCompleteListener onMoneyInputCompleteListener;
	/**
	 * Optional callback run when the close button is tapped, before the dialog dismisses; it is
	 * read through the static instance.
	 */
	View.OnClickListener onDialogCloseClickListener;

	public CustomMoneyDialog(final Context context) {
		super(context);
	}

	public CustomMoneyDialog(final Context context, final int theme) {
		super(context, theme);
	}

	/**
	 * 根据context创建、返回对话框
	 * 
	 * @param context
	 * @return
	 */
	public static CustomMoneyDialog createDialog(final Context context) {

		// A non-zero theme resource picks the themed constructor; zero falls back to the default
		// one.
		int defStyle = getThemeResId(context);
		if (defStyle != 0) {
			customMoneyDialog = new CustomMoneyDialog(context, defStyle);
		} else {
			customMoneyDialog = new CustomMoneyDialog(context);
		}

		// The static field is already set at this point, so the listeners built inside
		// createCustomView bind to this same dialog.
		customMoneyDialog.setContentView(customMoneyDialog
				.createCustomView(context));
		// Neither outside touches nor the back key close it, leaving the close button and a valid
		// submit as the ways out.
		customMoneyDialog.setCanceledOnTouchOutside(false);
		customMoneyDialog.setCancelable(false);

		customMoneyDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// Looks up the field at show time, when the view is attached to the
						// window, and asks for the keyboard implicitly.
						EditText editText = (EditText) customMoneyDialog
								.findViewById(R.id.etNumber);
						InputMethodManager inputManager = (InputMethodManager) customMoneyDialog
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText,
								InputMethodManager.SHOW_IMPLICIT);
					}
				});

		return customMoneyDialog;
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
				R.layout.hce_layout_supwisdom_dialog_number_edittext, null);
		final ImageButton ibtnClose = (ImageButton) rootView
				.findViewById(R.id.ibtnClose);
		final Button button = (Button) rootView.findViewById(R.id.btnSubmit);
		// 设置ibtnClose的selector
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ibtnClose.setBackground(ViewUtil.newSelector(getContext(),
					R.drawable.hce_drawable_close_normal,
					R.drawable.hce_drawable_close_pressed, Color.WHITE,
					R.drawable.hce_drawable_close_normal));
			// 设置button的selector
			button.setBackground(ViewUtil.newSelector(getContext(),
					R.drawable.hce_drawable_button_roundedcorners_orange_normal,
					R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
					Color.WHITE,
					R.drawable.hce_drawable_button_roundedcorners_default_unabled));
		} else {
			ibtnClose.setBackgroundDrawable(ViewUtil.newSelector(getContext(),
					R.drawable.hce_drawable_close_normal,
					R.drawable.hce_drawable_close_pressed, Color.WHITE,
					R.drawable.hce_drawable_close_normal));
			// 设置button的selector
			button.setBackgroundDrawable(ViewUtil.newSelector(getContext(),
					R.drawable.hce_drawable_button_roundedcorners_orange_normal,
					R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
					Color.WHITE,
					R.drawable.hce_drawable_button_roundedcorners_default_unabled));
		}
		
		ibtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caller's callback runs first, then the dialog closes and the keyboard is
				// hidden.
				if(customMoneyDialog.onDialogCloseClickListener != null){
					customMoneyDialog.onDialogCloseClickListener.onClick(view);
				}
				customMoneyDialog.dismiss();
				hideSoftInput(view);
			}
		});

		EditText editText = (EditText) rootView.findViewById(R.id.etNumber);
		editText.addTextChangedListener(new OnNumberEditTextWatcher(button,
				editText));

		button.setOnClickListener(new OnDialogClickListener(customMoneyDialog,
				editText));

		return rootView;
	}

	/**
	 * 设置Dialog的标题
	 * 
	 * @param message
	 * @return
	 */
	public CustomMoneyDialog setMessage(String message) {
		// Works only after setContentView, since the title view is found through the dialog; a
		// missing view is skipped and the dialog is still returned for chaining.
		TextView tvTitle = (TextView) customMoneyDialog
				.findViewById(R.id.tvNumberDialogTitle);
		if (tvTitle != null) {
			tvTitle.setText(message);
		}
		return customMoneyDialog;
	}

	/**
	 * 设置点击关闭按钮时的回调
	 * 
	 * @param onDialogCloseClickListener
	 */
	public void setOnDialogCloseClickListener(
			View.OnClickListener onDialogCloseClickListener) {
		this.onDialogCloseClickListener = onDialogCloseClickListener;
	}

	/**
	 * 设置金额输入完成监听器
	 * 
	 * @param onMoneyInputCompleteListener
	 */
	public void setOnMoneyInputCompleteListener(
			OnMoneyInputCompleteListener onMoneyInputCompleteListener) {
		this.onMoneyInputCompleteListener = onMoneyInputCompleteListener;
	}

	@Override
	protected int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	public void show() {
		super.show();
	}

	protected void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当充值金额输入完成后，进行的监听
	 * 
	 */
	public interface OnMoneyInputCompleteListener {
		/**
		 * 当用户输入金额完成并点击确定后，该方法会将金额传递出去
		 * 
		 * @param money
		 *            已输入的金额
		 */
		void moneyInputComplete(String money);
	}

	/**
	 * 用户输入字符时，检测输入的字符内容，当<br>
	 * 1）输入内容为空时，即不可点击确定按钮<br>
	 * 2）输入内容以'0'开头，而且不止一位时，不可点击确定按钮并提醒用户输入金额有误<br>
	 * 3）输入内容超出最大长度时，截取内容并提醒用户输入金额超出最大范围<br>
	 */
	class OnNumberEditTextWatcher implements TextWatcher {
		// 最大输入数字长度
		private final int maxLen = 3;
		private Button btnSubmit;
		private EditText etContent;

		public OnNumberEditTextWatcher(Button btnSubmit, EditText etContent) {
			this.btnSubmit = btnSubmit;
			this.etContent = etContent;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before,
				int count) {
			// Reads the field itself rather than the callback arguments, so the checks see the
			// full current text.
			Editable editable = etContent.getText();
			String str = editable.toString(); // 当前输入内容
			int len = editable.length();
			// Example: typing a fourth digit after "123" gives "1234", which is cut to "123" with
			// the cursor clamped to length 3. setText re-enters this method with the shortened
			// text before the toast and enabling here run.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, maxLen);
				etContent.setText(newStr);
				editable = etContent.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
				showToast("超出最大输入金额");
				btnSubmit.setEnabled(true);
			} else if (len == 0) {
				btnSubmit.setEnabled(false);
			} else if (len > 1 && str.startsWith("0")) {
				btnSubmit.setEnabled(false);
				showToast("输入金额有误");
			} else {
				btnSubmit.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 当点击确定按钮时，对该按钮添加的监听器<BR>
	 * 1）判断用户的输入的值，当用户输入内容不合理时，需提醒用户<BR>
	 * 2）当用户的点击关闭按钮或完成按钮以后，需要执行hideSoftInput
	 */
	class OnDialogClickListener implements View.OnClickListener {

		private Dialog dialog;
		private EditText etContent;

		public OnDialogClickListener(final Dialog dialog, EditText etContent) {
			this.dialog = dialog;
			this.etContent = etContent;
		}

		/**
		 * 当点击确定按钮时，对用户输入的值进行判断，如果合理就可以隐藏软键盘并关闭当前Dialog
		 */
		@Override
		public void onClick(View view) {
			if ((view.getId()) == R.id.ibtnClose) { // 当前点击的是右上角的关闭按钮
				hideSoftInput(view);
				dialog.dismiss();
			} else { // 点击的是其他按钮，判断有效性
				String money = etContent.getText().toString();
				// Checks run in order: blank, exactly "0", negative, above 500. Example: "600"
				// passes the three-character watcher but is refused here with an error on the
				// field and a toast.
				if (StringUtils.isBlank(money)) {
					etContent.setError("金额不能为空");
					showToast("金额不能为空！");
				} else if (money.equals("0")) {
					etContent.setError("金额不能为0");
					showToast("金额不能为0！");
				} else if (Integer.parseInt(money) < 0) {
					etContent.setError("金额必须大于0！");
					showToast("金额必须大于0！");
				} else if (Integer.parseInt(money) > 500) {
					etContent.setError("金额不能大于500！");
					showToast("金额不能大于500！");
				} else {
					// Only a valid amount reaches this branch; the dialog closes and the keyboard
					// is hidden before the listener receives the text as typed, e.g. "50".
					dialog.dismiss();
					hideSoftInput(etContent);
					if (onMoneyInputCompleteListener != null) {
						onMoneyInputCompleteListener.moneyInputComplete(money);
					}
				}
			}
		}
	}

}
