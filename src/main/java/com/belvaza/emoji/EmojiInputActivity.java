/*
 * Base screen that connects a subclass's text field, emoji panel and toggle button after initViews
 * runs, and lets the back key close an open panel instead of leaving.
 */
package com.belvaza.emoji;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.ShareBaseActivity;

public abstract class EmojiInputActivity extends ShareBaseActivity {

	protected EditText editText;

	protected FaceRelativeLayout faceLayout;
	
	protected ImageButton imageButton;

	@Override
	protected void onCreate() {
		initViews();

		// initViews must assign editText and faceLayout, or nothing is wired; setImageButton below
		// also calls into imageButton, so that field must be set too.
		if (editText == null || faceLayout == null) {
			return;
		}

		faceLayout.setEditText(editText);
		faceLayout.setImageButton(imageButton);
		
		faceLayout.setOnEmojiKeyboardShowListener(new FaceRelativeLayout.EmojiKeyboardShowListener() {
			@Override
			public void onShowChanged(boolean isShown) {
				if (isShown) {
					imageButton.setImageResource(R.drawable.icon_keyboard);
				} else {
					imageButton.setImageResource(R.drawable.icon_bottom_baremoj);
				}
			}
		});

		// The listener is registered before this call, so this first change to GONE already sets
		// the button to the emoji icon.
		faceLayout.setVisibility(View.GONE);

	}

	protected abstract void initViews();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
