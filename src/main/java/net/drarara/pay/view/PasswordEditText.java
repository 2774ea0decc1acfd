/*
 * Numeric password field whose length filter caps input at PASSWORD_LENGTH digits.
 * PasswordInputWidget uses the same constant for its own length.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码输入框（密文显示）
 */
public class PasswordEditText extends EditText {

	public static final int PASSWORD_LENGTH = 6;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Combining the number class with the password variation masks the digits as they are
		// typed.
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setCursorVisible(false);
	}
}
