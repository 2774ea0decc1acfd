/*
 * Supplies the HTTP implementations for the parent accessor's task-creation hooks: download,
 * image, string, send and file-upload tasks. Each hook builds a new task around the given callback
 * on every call, and the accessor reports that unauthenticated access is not allowed.
 */
package com.beldatix.remote.support;

import android.net.Uri;

import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.download.HttpDownloadAsyncTask;
import com.beldatix.remote.image.HttpImageAsyncTask;
import com.beldatix.remote.image.ImageTaskCallback;
import com.beldatix.remote.upload.FileUploadAsyncTask;

/**
 * <p>
 * http远程访问器,用于异步task的操作与控制
 * </p>
 * 
 */
public class HttpRemoteAccessor extends AbstractRemoteAccessor {

	@Override
	protected RemoteAsyncTask<ResultDownload> doCreateRemoteDownloadTask(
			TaskCallback callback, long length, String filePath, String fileName) {
		return new HttpDownloadAsyncTask(callback, length, filePath, fileName);
	}

	@Override
	protected RemoteAsyncTask<Uri> doCreateRemoteImageTask(ImageTaskCallback callback,
			boolean allwaysDownload) {
		return new HttpImageAsyncTask(callback, allwaysDownload);
	}

	/**
	 * The string hook returns the multipart task. That task expects a URL, coded params and
	 * optional image paths. The send hook below returns the plain string task instead.
	 */
	@Override
	protected RemoteAsyncTask<String> doCreateRemoteStringTask(
			TaskCallback callback) {
		return new HttpStringAndImageUploadAsyncTask(callback);
	}

	@Override
	public boolean isAllowUnauthenticated() {
		return false;
	}

	@Override
	protected RemoteAsyncTask<String> doCreateRemoteSendTask(TaskCallback callback) {
		return new HttpStringRemoteAsyncTask(callback);
	}

	/**
	 * Unlike the string hook, file uploads go to FileUploadAsyncTask, not to a subclass of
	 * HttpRemoteAsyncTask.
	 */
	@Override
	protected RemoteAsyncTask<String> doCreateRemoteUploadTask(TaskCallback callback) {
		return new FileUploadAsyncTask(callback);
	}
}
