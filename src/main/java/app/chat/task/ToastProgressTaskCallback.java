package app.chat.task;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求期间显示进度框，失败信息以Toast提示
 */
public abstract class ToastProgressTaskCallback<T> extends ToastTaskCallback<T> {

	private ProgressDialog progressDialog;

	public ToastProgressTaskCallback() {
		super();
	}

	public ToastProgressTaskCallback(Context context) {
		setContext(context);
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void prepareUI() {
		super.prepareUI();
		dismissProgress();
		if (getContext() != null) {
			progressDialog = ProgressDialog.show(getContext(), null, "努力加载中，请稍后...", true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void closeUI() {
		super.closeUI();
		dismissProgress();
	}
}
