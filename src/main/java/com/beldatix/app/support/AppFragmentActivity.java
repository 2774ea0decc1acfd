/*
 * Base fragment activity that, in onCreate, drops the window title, pushes itself onto
 * AbstractActivity's stack and creates a ToastHelper. Subclasses assign backButton, titleView and
 * contentContainer. The title and back-button helpers skip a null view, but inflateContent needs
 * contentContainer set and the toast methods need onCreate to have run.
 */
package com.beldatix.app.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.app.ui.ToastHelper;

public class AppFragmentActivity extends FragmentActivity {

	protected ImageButton backButton;
	protected TextView titleView;
	protected LinearLayout contentContainer = null;

	private ToastHelper toast;

	/**
	 * The clazz argument only fixes T for the caller. The cast is unchecked, so a wrong type fails
	 * where the result is used, not here.
	 */
	protected <T extends View> T getViewById(int viewId, Class<T> clazz) {
		return (T) findViewById(viewId);
	}

	protected void closeActivity() {
		finish();
	}

	protected void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected void setTitleVisible(boolean visible) {
		if (titleView != null) {
			// INVISIBLE rather than GONE keeps the title's layout space, so nearby views do not
			// shift.
			titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void inflateContent(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root discards the layout's own root parameters, which is why the
		// params below set fill width, wrapped height and weight 1.
		View contentView = inflater.inflate(layoutId, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		contentContainer.addView(contentView, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request comes before any content is set, because Android only accepts window
		// features requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AbstractActivity.push(this);
		toast = ToastHelper.create(this);
	}

	protected void setBaseBackButtonShow(boolean isShow) {
		if (backButton != null) {
			backButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/* 显示Toast信息 */
	protected void showToastMessageForLong(String message) {
		toast.showLong(message);
	}

	protected void showToastMessageForShort(String message) {
		toast.showShort(message);
	}

	protected void showSettingOkButton(View.OnClickListener onOkBtnClickListener) {
	}
}
