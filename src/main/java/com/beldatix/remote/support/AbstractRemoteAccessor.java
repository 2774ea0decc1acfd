/*
 * Turns client calls into configured tasks. Each entry point checks that a context and base URL
 * are set. It then gets a task from a subclass factory method or builds one directly, injects the
 * byte coder, context and header parameters, and runs it. Asynchronous calls run on the shared
 * AsyncTask thread pool, with the URL as the first parameter and the JSON body as the second.
 * execute and executeWithFiles return their result to the caller. setContext and setSessionId must
 * both run before any request.
 */
package com.beldatix.remote.support;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.RemoteSyncTask;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.image.HttpImageAsyncTask;
import com.beldatix.remote.image.ImageModifiedPreference;
import com.beldatix.remote.image.ImageTaskCallback;

import java.util.Map;

/**
 * 客户端远程异步访问实现
 */
public abstract class AbstractRemoteAccessor implements RemoteAccessor {
	private AbstractByteCoder byteCoder = null;
	private ImageModifiedPreference modifiedPreference = null;
	private Context context = null;
	/**
	 * Prefix for relative paths, set through setSessionId and joined with no separator: "base/"
	 * and "x.action" give "base/x.action".
	 */
	private String baseUrl;

	/**
	 * Throws IllegalArgumentException with no message when either the context or the base URL is
	 * missing.
	 */
	private void ensureConfigured() {
		if (context == null || StringUtils.isEmpty(baseUrl)) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void setByteCoder(AbstractByteCoder coder) {
		this.byteCoder = coder;
	}

	@Override
	public void setImageModifiedPreference(ImageModifiedPreference modifiedPreference) {
		this.modifiedPreference = modifiedPreference;
	}

	@Override
	public void loadImageAsync(boolean useAbsolute, String resUrl, String savePath, boolean useModifiedCheck, ImageTaskCallback imageTaskCallback) {
		// A missing URL, save path or callback only logs a warning; no task starts and the
		// callback is never called.
		if (!StringUtils.isEmpty(resUrl) && !StringUtils.isEmpty(savePath) && imageTaskCallback != null) {
			ensureConfigured();
			RemoteAsyncTask<Uri> task = doCreateRemoteImageTask(imageTaskCallback, useModifiedCheck);
			if (task != null) {
				task.setContext(context);
				task.setShowToast(false);
				((HttpImageAsyncTask) task).setModifiedPreference(modifiedPreference);
				String url = resUrl;
				// Relative resource URLs are prefixed with baseUrl; absolute ones are used as
				// given.
				if(!useAbsolute) {
					url = baseUrl + resUrl;
				}
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url, savePath });
			} else {
				throw new UnsupportedOperationException("doCreateRemoteImageTask() return null!");
			}
		} else {
			LogUtils.logWarnWithTag("remoteAccessor", "parameter is required!");
		}
	}
	
	/**
	 * 根据实际任务创建规则，创建不同远程加载图片的Task
	 * 
	 * @param taskCallback 回调
	 * @param useModifiedCheck  true 使用修改时间来检测是否下载
	 */
	protected abstract RemoteAsyncTask<Uri> doCreateRemoteImageTask(ImageTaskCallback taskCallback, boolean useModifiedCheck);

	@Override
	public void uploadFilesAsync(String path, String jsonRequest, String[] filePaths, TaskCallback taskCallback) {
		ensureConfigured();
		// A callback without its own context takes the accessor's, which
		// AbstractTaskCallback.prepareUI needs to create its message helper.
		if (taskCallback.getContext() == null) {
			taskCallback.setContext(context);
		}
		RemoteAsyncTask<String> task = doCreateRemoteStringTask(taskCallback);
		if (task != null) {
			task.setByteCoder(byteCoder);
			task.setContext(context);
			// File paths follow the URL and body in the parameter array, so two files give [url,
			// json, file1, file2].
			if (filePaths != null && filePaths.length > 0) {
				String[] params = new String[filePaths.length + 2];
				params[0] = baseUrl + path;
				params[1] = jsonRequest;
				for (int i = 0, j = 2; i < filePaths.length; i++, j++) {
					params[j] = filePaths[i];
				}
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { baseUrl + path, jsonRequest });
			}
		} else {
			throw new UnsupportedOperationException("doCreateRemoteStringTask() return null!");
		}
	}

	/**
	 * 根据实际任务创建规则，创建不同远程访问的Task
	 */
	protected abstract RemoteAsyncTask<String> doCreateRemoteStringTask(TaskCallback taskCallback);

	@Override
	public void sendAsync(String path, Map<String, String> headerParams, String jsonRequest, TaskCallback taskCallback) {
		ensureConfigured();
		if (taskCallback.getContext() == null) {
			taskCallback.setContext(context);
		}
		RemoteAsyncTask<String> remoteTask = doCreateRemoteSendTask(taskCallback);
		if (remoteTask != null) {
			remoteTask.setKeyChecked(isAllowUnauthenticated());
			remoteTask.setByteCoder(byteCoder);
			remoteTask.setContext(context);
			// Header parameters are set only when the map has entries; null and empty maps are
			// treated the same.
			if (headerParams != null && headerParams.size() > 0) {
				remoteTask.setParams(headerParams);
			}
			remoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { baseUrl + path, jsonRequest });
		} else {
			throw new UnsupportedOperationException("doCreateRemoteStringTask() return null!");
		}
	}

	protected abstract RemoteAsyncTask<String> doCreateRemoteSendTask(TaskCallback taskCallback);

	@Override
	public <T> T executeWithFiles(String path, Map<String, String> headerParams, String jsonReqeust, String[] bbsPostPaths, ResponseData<T> responseData) throws Exception {
		ensureConfigured();
		HttpRemoteBbsPostTask<T> task = new HttpRemoteBbsPostTask<T>();
		task.setByteCoder(byteCoder);
		task.setContext(context);
		task.setResponseData(responseData);
		task.setShowToast(false);
		if (headerParams != null && headerParams.size() > 0) {
			task.setParams(headerParams);
		}
		task.setKeyChecked(isAllowUnauthenticated());
		if (bbsPostPaths != null && bbsPostPaths.length > 0) {
			String[] params = new String[bbsPostPaths.length + 2];
			params[0] = baseUrl + path;
			params[1] = jsonReqeust;
			for (int i = 0, j = 2; i < bbsPostPaths.length; i++, j++) {
				params[j] = bbsPostPaths[i];
			}
		}
		// The URL, body and file paths go to publish as separate arguments, and its result is
		// returned directly to the caller.
		return task.publish(headerParams, baseUrl + path, jsonReqeust, bbsPostPaths);
	}

	/**
	 * 同步方式提交请求，返回处理结果
	 */
	@Override
	public <T> T execute(String path, Map<String, String> headerParams, String jsonRequest, ResponseData<T> responseData) {
		ensureConfigured();
		RemoteSyncTask task = new HttpRemoteTask<T>();
		task.setByteCoder(byteCoder);
		task.setContext(context);
		task.setResponseData(responseData);
		task.setShowToast(false);
		if (headerParams != null && headerParams.size() > 0) {
			task.setParams(headerParams);
		}
		task.setKeyChecked(isAllowUnauthenticated());
		// The task's result is cast to T unchecked, so a mismatch with the ResponseData type only
		// fails where the value is used.
		return (T) task.execute(baseUrl + path, jsonRequest);
	}

	@Override
	public void requestAsync(String path, String jsonRequest, Map<String, String> headParams, TaskCallback taskCallback) {
		ensureConfigured();
		// Unlike sendAsync, this path sets no byte coder and does not fill in the callback's
		// context.
		RemoteAsyncTask<String> task = doCreateRemoteUploadTask(taskCallback);
		if (task != null) {
			task.setContext(context);
			if (headParams != null && headParams.size() > 0) {
				task.setParams(headParams);
			}
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { baseUrl + path, jsonRequest });
		} else {

			throw new UnsupportedOperationException("doCreateRemoteUploadTask() return null!");
		}
	}

	@Override
	public RemoteAsyncTask<ResultDownload> downloadFileAsync(boolean useAbsolute, String resUrl, long length, String saveDir, String saveFileName, TaskCallback taskCallback) {
		ensureConfigured();
		if(taskCallback.getContext() == null) {
			taskCallback.setContext(context);
		}
		RemoteAsyncTask<ResultDownload> remoteTask = doCreateRemoteDownloadTask(taskCallback, length, saveDir, saveFileName);
		if (remoteTask != null) {
			remoteTask.setContext(context);
			remoteTask.setShowToast(false);
			String url = resUrl;
			if(!useAbsolute) {
				url = baseUrl + resUrl;
			}
			// The null body makes AbstractHttpRemoteAsyncTask send a GET unless header parameters
			// are present.
			remoteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url, null });
		} else {
			throw new UnsupportedOperationException("doCreateRemoteDownloadTask() return null!");
		}
		// Returns the running task so the caller keeps a handle on it.
		return remoteTask;
	}
	
	
	protected abstract RemoteAsyncTask<ResultDownload> doCreateRemoteDownloadTask(TaskCallback taskCallback, long length, String saveDir, String saveFileName);
	
	protected abstract RemoteAsyncTask<String> doCreateRemoteUploadTask(TaskCallback taskCallback);

	@Override
	public void setContext(Context c) {
		this.context = c;
	}

	@Override
	public void setSessionId(String url) {
		// The value stored is the base URL that relative paths are appended to.
		this.baseUrl = url;
	}

	public void validateRequest(String service, Map<String, String> params, TaskCallback callback) {
		ensureConfigured();
		
	}

}
