/*
 * Text view that passes every non-empty text through EmojiManager.convertExpressions so bracketed
 * codes show as images; empty or null text is set unchanged.
 */
package com.belvaza.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			SpannableString span = EmojiManager.getInstance().convertExpressions(getContext(), text.toString());
			super.setText(span, type);
		} else {
			super.setText(text, type);
		}
	}

}
