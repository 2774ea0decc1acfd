package app.chat.task;

import android.os.Handler;
import android.os.Looper;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.bbs.PublishBbsReqData;
import com.belvaza.rest.entities.bbs.PublishBbsResponseData;
import com.belvaza.rest.entities.bbs.PublishBbsResult;

/**
 * 在后台线程发布帖子，结果回到主线程通知监听器
 */
public class PublishBbsThread extends Thread {

	public interface PublishListener {
		void success();

		void onError(String message);

		/** 在主线程调用，返回false时不发布 */
		boolean canSend();
	}

	private PublishBbsReqData data;
	private PublishListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public PublishBbsThread(PublishBbsReqData data, PublishListener listener) {
		this.data = data;
		this.listener = listener;
	}

	public void startUpload() {
		if (listener.canSend()) {
			start();
		}
	}

	@Override
	public void run() {
		String error;
		try {
			RemoteAccessor ra = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
			String[] paths = data.getImgPath() == null ? null : data.getImgPath().toArray(new String[0]);
			PublishBbsResponseData response = new PublishBbsResponseData();
			PublishBbsResult result = ra.executeWithFiles(data.getRequestMethod(), null,
					data.toJsonString(), paths, response);
			if (result != null && response.getResultStatus()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.success();
					}
				});
				return;
			}
			error = response.getResultMessage() == null ? "发布失败" : response.getResultMessage();
		} catch (Exception e) {
			error = "发布失败";
		}
		final String message = error;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(message);
			}
		});
	}
}
