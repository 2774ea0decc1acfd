/*
 * Stacks a back label, a row of dots and a NumberKeyboardView, and keeps typed digits in a
 * StringBuilder. Each key press updates the buffer and redraws the dots. When the buffer reaches
 * PASSWORD_LENGTH, the completion listener fires, and callers then read the digits through
 * getInputContent.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 钱包密码面板：返回键、六位密码圆点和数字键盘，输满六位时回调
 */
public class PasswordInputWidget extends LinearLayout {

	private final StringBuilder input = new StringBuilder();
	private final TextView backView;
	private final TextView dotsView;
	private OnInputCompleteListener inputCompleteListener;

	public PasswordInputWidget(Context context) {
		this(context, null);
	}

	public PasswordInputWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		backView = new TextView(context);
		backView.setText("返回");
		addView(backView);
		dotsView = new TextView(context);
		dotsView.setGravity(Gravity.CENTER);
		addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		NumberKeyboardView keyboardView = new NumberKeyboardView(context);
		keyboardView.setOnKeyClickListener(new NumberKeyboardView.OnKeyClickListener() {
			@Override
			public void onKeyClick(String key) {
				onKey(key);
			}
		});
		addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		showDots();
	}

	private void onKey(String key) {
		if (NumberKeyboardView.KEY_DELETE.equals(key)) {
			if (input.length() > 0) {
				input.deleteCharAt(input.length() - 1);
			}
		} else if (input.length() < PasswordEditText.PASSWORD_LENGTH) {
			input.append(key);
		} else {
			// A digit pressed when six are already entered returns before the redraw, so the
			// listener does not fire again.
			return;
		}
		showDots();
		// Fires each time the count reaches six. For example, typing six digits, deleting one and
		// typing another fires it twice.
		if (input.length() == PasswordEditText.PASSWORD_LENGTH && inputCompleteListener != null) {
			inputCompleteListener.onInputComplete();
		}
	}

	private void showDots() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < PasswordEditText.PASSWORD_LENGTH; i++) {
			// Entered digits show as filled dots and the rest as hollow ones. For example, two
			// digits show ● ● ○ ○ ○ ○ once trim drops the trailing space.
			dots.append(i < input.length() ? "● " : "○ ");
		}
		dotsView.setText(dots.toString().trim());
	}

	public void setOnBackListener(OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	public void setOnInputCompleteListener(OnInputCompleteListener listener) {
		this.inputCompleteListener = listener;
	}

	public String getInputContent() {
		return input.toString();
	}

	public interface OnInputCompleteListener {
		void onInputComplete();
	}
}
