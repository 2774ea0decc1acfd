package app.chat.task;

import android.text.TextUtils;

import com.beldatix.remote.support.AbstractTaskCallback;
import com.belvaza.ui.widget.CustomToast;

/**
 * 失败信息以Toast提示的回调，子类可重写showMessage改变提示方式
 */
public abstract class ToastTaskCallback<T> extends AbstractTaskCallback<T> {

	@Override
	protected void failed(String message) {
		showMessage(message);
	}

	/**
	 * 空信息不提示
	 */
	protected void showMessage(String message) {
		if (!TextUtils.isEmpty(message) && getContext() != null) {
			CustomToast.showText(getContext(), message);
		}
	}
}
