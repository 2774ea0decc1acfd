/*
 * Activity base that keeps its own destroyed flag for API levels that lack Activity.isDestroyed.
 * For dialog id 4369 it builds a fullscreen progress dialog whose message comes from the "message"
 * Bundle entry. The two onCreateDialog overloads route to each other depending on the API level,
 * and onPrepareDialog refreshes the same message each time that dialog is shown again.
 */
package com.beldatix.common.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatix.common.utils.Compatibility;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.activity.WXSwipeBackActivity;

/**
 * 共同活动，base父类
 */
public class CommonActivity extends WXSwipeBackActivity  {
	
	/**
	 * Set only after super.onDestroy returns, and read only when the framework method is
	 * unavailable.
	 */
	boolean destroyed = false;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public boolean isDestroyed() {
		if(Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			try{
				return super.isDestroyed();
			} catch(NoSuchMethodError e) {
				return destroyed;
			}
		} else {
			return destroyed;
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected Dialog onCreateDialog(int dialogId) {
		if(!Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.FROYO)) {
			// Below FROYO the id-only call becomes a Bundle call with an empty Bundle, so id 4369
			// still gets the progress dialog, with its message hidden.
			return this.onCreateDialog(dialogId,new Bundle());
		} else {
			return super.onCreateDialog(dialogId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.destroyed = true;
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onPrepareDialog(int dialogId,Dialog dialog,Bundle data) {
		super.onPrepareDialog(dialogId, dialog, data);
		// Managed dialogs are created once and reused, so the message is rewritten here on every
		// show; a missing or empty message hides the text view.
		if(dialogId == 4369) {
			// 更新进度对话框中的提示文字
			String msg = data != null ? data.getString("message") : null;
			TextView tv = (TextView)dialog.findViewById(R.id.tv_message);
			if(StringUtils.isNotEmpty(msg)) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int dialogId,Bundle data) {
		// Other ids go to the id-only factory and their Bundle is dropped.
		if(dialogId!=4369) {
			// The API check keeps the overloads from calling each other endlessly: below FROYO the
			// id-only overload forwards here, so this path must go straight to the superclass.
			return Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.FROYO) ? this.onCreateDialog(dialogId) : super.onCreateDialog(dialogId);
		}
		Dialog dialog = new Dialog(CommonActivity.this,R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.dialog);
		final String msg = data != null ? data.getString("message") : null;
		TextView messageTextView = (TextView)dialog.findViewById(R.id.tv_message);
		if(StringUtils.isNotEmpty(msg)) {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(msg);
		}else {
			messageTextView.setVisibility(View.GONE);
		}
		return dialog;
	}

}
