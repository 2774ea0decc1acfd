/*
 * Downloads the image at params[0] into the file at params[1] with HttpURLConnection and returns
 * that file's Uri. It returns null when the network is down, the connection fails, or the status
 * is neither 200 nor 304 with an existing file. With useModifiedCheck on, the Last-Modified value
 * stored for the save path is sent as If-Modified-Since, so an unchanged image is reused from
 * disk. setModifiedPreference must be called before execution when the check is on.
 */
package com.beldatix.remote.image;

import android.net.Uri;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 异步加载图片具体执行的任务和回调
 */
public class HttpImageAsyncTask extends RemoteAsyncTask<Uri> {
	private static final String LAST_MODIFIED_HEADER = "Last-Modified";
	private static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
	private boolean useModifiedCheck = false;
	private ImageModifiedPreference modifiedPreference = null;
	
	public HttpImageAsyncTask(TaskCallback taskCallback) {
		super(taskCallback);
	}

	public HttpImageAsyncTask(TaskCallback taskCallback, boolean useCheck) {
		super(taskCallback);
		this.useModifiedCheck = useCheck;
	}
	
	private void verifySavePath(String savePath) {		
		if(StringUtils.isEmpty(savePath)) {
			throw new RemoteAccessorException("缺少图片存储路径");
		}
	}
	/**
	 * 根据图片存储路径或资源名称，生成Uri
	 */
	@Override
	protected Uri doRequest(Map<String, String> headerParams, String... params) throws RemoteAccessorException {
		checkParams(params);
		verifySavePath(params[1]);
		if(AppUtils.isNetworkAvailable()) {
			String url = params[0];
			String savePath = params[1];
			File saveFile = new File(savePath);
			try {
				HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
				httpURLConnection.setConnectTimeout(5000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setDoInput(true);
				if(useModifiedCheck) {
					// The check depends on the stored Last-Modified value, so a missing preference
					// is reported at once instead of silently downloading.
					if(modifiedPreference == null) {
						throw new IllegalStateException("imageModifiedPreference is required!");
					}
					String lastModified = modifiedPreference.getLastModified(params[1]);
					if(StringUtils.isNotEmpty(lastModified)) {
						// The header is only sent while the cached file exists; otherwise a 304
						// would leave no file to return.
						if(saveFile.exists()) {
							httpURLConnection.setRequestProperty(IF_MODIFIED_SINCE_HEADER, lastModified);//在请求中附上图片修改标识
						}
					}
				}
				if(!saveFile.getParentFile().exists()) {
					saveFile.getParentFile().mkdirs();
				}
				// On 200 the new Last-Modified is recorded whenever a preference is present, even
				// with checking off, and the body overwrites the file.
				if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String lastModified = httpURLConnection.getHeaderField(LAST_MODIFIED_HEADER);
					if(StringUtils.isNotEmpty(lastModified) && modifiedPreference != null) {
						modifiedPreference.saveLastModified(params[1], lastModified);
					}
					AppUtils.copyStream(httpURLConnection.getInputStream(), new FileOutputStream(saveFile));
					return Uri.fromFile(saveFile);
				} else if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED && saveFile.exists()) {
					return Uri.fromFile(saveFile);
				}
			} catch (MalformedURLException e) {
				LogUtils.logError("remoteAsyncTask", "请求图片URL未找到", e);
			} catch (IOException e) {
				LogUtils.logError("remoteAsyncTask", "请求图片打开URL连接失败", e);
			}
		}
		// Being offline, an IOException (logged, not rethrown) or any other status all end here
		// with null.
		return null;
	}
	
	public void setModifiedPreference(ImageModifiedPreference preference) {
		this.modifiedPreference = preference;
	}
}
