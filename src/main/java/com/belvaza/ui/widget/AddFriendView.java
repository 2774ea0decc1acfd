/*
 * Input view for a friend-request message: it inflates dialog_add_friend into itself and keeps its
 * txtContent field for reading.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvaza.enterprise.standard.R;

public class AddFriendView extends LinearLayout {
	private EditText contentInput;
	
	public AddFriendView(Context context) {
		this(context, null);
	}

	public AddFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialog_add_friend, this, true);
		this.contentInput = (EditText) findViewById(R.id.txtContent);
	}
	
	/**
	 * Returns the typed text, or falls back to the bbs_home_addfriend_tosay_content string when
	 * the field is empty.
	 */
	public String getContent() {
		if(TextUtils.isEmpty(contentInput.getText().toString())) {
			return getContext().getResources().getString(R.string.bbs_home_addfriend_tosay_content);
		}
		return contentInput.getText().toString();
	}

}
