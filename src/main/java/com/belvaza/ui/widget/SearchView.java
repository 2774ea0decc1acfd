/*
 * Wraps a single-line EditText created in code and reports every text change, with the full
 * current text, to an optional listener. The field is exposed for callers that need direct access,
 * and setEnabled keeps the container and the field in step.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 搜索输入框，输入内容变化时通知监听器
 */
public class SearchView extends LinearLayout {

	private EditText txtSearchKey;
	private OnSearchListener searchListener;

	public SearchView(Context context) {
		// Delegates with null attributes so both constructors build the same child.
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		txtSearchKey = new EditText(context);
		txtSearchKey.setSingleLine(true);
		txtSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked on each change because the listener may be set after construction or
				// never; clearText also fires this with an empty string.
				if (searchListener != null) {
					searchListener.onQueryChanged(s.toString());
				}
			}
		});
		addView(txtSearchKey, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHint(String hint) {
		txtSearchKey.setHint(hint);
	}

	public EditText getTxtSearchKey() {
		return txtSearchKey;
	}

	public void clearText() {
		txtSearchKey.setText("");
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		txtSearchKey.setEnabled(enabled);
	}

	public void setOnSearchListener(OnSearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public interface OnSearchListener {
		void onQueryChanged(String query);
	}
}
