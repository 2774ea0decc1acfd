package app.chat.task;

import android.content.Context;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.rest.entities.bbs.PublishBbsReqData;
import com.belvaza.rest.entities.bbs.PublishBbsResult;

import java.util.ArrayList;

/**
 * 直接发布帖子：文字、话题和图片一起以multipart方式上传
 */
public class PublishBbsTask {

	private Context context;
	private PublishBbsReqData reqData;
	private TextProgressTaskCallback<PublishBbsResult> callback;

	/**
	 * @param shareTo	0 所有人可见，-1 仅本校可见
	 * @param topics	话题JSON数组
	 */
	public PublishBbsTask(Context context, String content, ArrayList<String> images, int shareTo,
			String topics, TextProgressTaskCallback<PublishBbsResult> callback) {
		this.context = context;
		this.callback = callback;
		reqData = new PublishBbsReqData();
		reqData.setContent(content);
		reqData.setShareTo(shareTo);
		reqData.setTopics(topics);
		if (images != null) {
			reqData.setImgPath(images);
		}
	}

	public void send() {
		RemoteAccessor ra = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		if (ra == null) {
			throw new IllegalStateException("remoteAccessor is required.");
		}
		callback.setContext(context);
		String[] paths = reqData.getImgPath().toArray(new String[0]);
		ra.uploadFilesAsync(reqData.getRequestMethod(), reqData.toJsonString(), paths, callback);
	}
}
