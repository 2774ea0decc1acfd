/*
 * Builds a grid of four rows and three columns of buttons from KEYS, and reports each tapped key's
 * string to one listener.
 */
package net.drarara.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘：1-9、0 和删除键
 */
public class NumberKeyboardView extends LinearLayout {

	public static final String KEY_DELETE = "delete";
	/**
	 * Read row by row through index row*3+col, so the last row holds a blank, 0 and delete. The
	 * blank becomes a disabled button that keeps the grid aligned.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE };

	private OnKeyClickListener keyClickListener;

	public NumberKeyboardView(Context context) {
		this(context, null);
	}

	public NumberKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 4; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			for (int col = 0; col < 3; col++) {
				final String key = KEYS[row * 3 + col];
				Button button = new Button(context);
				button.setText(KEY_DELETE.equals(key) ? "删除" : key);
				button.setGravity(Gravity.CENTER);
				button.setTag(key);
				button.setEnabled(key.length() > 0);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (keyClickListener != null) {
							// The listener is read at click time, so a listener set after
							// construction still receives taps.
							keyClickListener.onKeyClick(key);
						}
					}
				});
				// A width of 0 with weight 1 splits each row evenly among its three buttons.
				rowLayout.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnKeyClickListener(OnKeyClickListener listener) {
		this.keyClickListener = listener;
	}

	public interface OnKeyClickListener {
		/**
		 * @param key 数字，或 KEY_DELETE
		 */
		void onKeyClick(String key);
	}
}
