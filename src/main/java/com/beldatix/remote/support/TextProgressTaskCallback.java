/*
 * Task callback that shows a progress dialog with a fixed loading message when the UI is prepared,
 * and dismisses it when the UI closes. It adds this to the text-message failure handling of
 * TextTaskCallback.
 */
package com.beldatix.remote.support;

import android.app.ProgressDialog;
import android.content.Context;

public abstract class TextProgressTaskCallback<T> extends TextTaskCallback<T> {

	private ProgressDialog progressDialog;

	public TextProgressTaskCallback(Context context) {
		this.setContext(context);
	}

	public TextProgressTaskCallback() {
		super();
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showProgressMessage(String msg) {
		showProgress(msg, true);
	}

	/**
	 * Any dialog already showing is dismissed first, so repeated calls leave only one. Touches
	 * outside the dialog never cancel it, and the back key cancels it only when cancelable is
	 * true.
	 */
	private void showProgress(String msg, boolean cancelable) {
		dismissProgress();
		// Uses the inherited context, so with the no-argument constructor setContext must be
		// called before prepareUI.
		progressDialog = ProgressDialog.show(context, null, msg, true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
	}

	@Override
	public void closeUI() {
		super.closeUI();
		dismissProgress();
	}

	@Override
	public void prepareUI() {
		super.prepareUI();
		showProgressMessage("努力加载中，请稍后...");
	}
}
