/*
 * Edit field that turns pasted clipboard text into emoji image spans; every other context-menu
 * action goes to the normal EditText handling.
 */
package com.belvaza.emoji;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiEditText extends EditText {

	private static final int pasteId = android.R.id.paste;

	private Context context;

	public EmojiEditText(Context context) {
		super(context);
		this.context = context;
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTextContextMenuItem(int id) {
		// On paste, the converted clip is inserted at the cursor, or appended when the cursor is
		// unset or at the end (cursor 2 in "ab" appends). The whole text is then converted again
		// from its plain string so every code becomes an image, and the cursor moves past the
		// pasted text.
		if (id == pasteId) {
			ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clip = cmb.getText();
			SpannableString span = EmojiManager.getInstance().convertExpressions(context, clip.toString());

			int index = getSelectionStart();// 获取光标所在位置
			Editable edit_text = getEditableText();
			if (index < 0 || index >= edit_text.length()) {
				edit_text.append(span);
				setText(EmojiManager.getInstance().convertExpressions(context, edit_text.toString()));
			} else {
				edit_text.insert(index, span);
				setText(EmojiManager.getInstance().convertExpressions(context, edit_text.toString()));
			}
			setSelection(index + span.length());
			return false;
		} else {
			return super.onTextContextMenuItem(id);
		}
	}

}
