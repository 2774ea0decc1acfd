/*
 * Activity base class that sends text, download, image and upload requests through the
 * RemoteAccessor registered in the global bean factory. Each method looks the accessor up at call
 * time and throws IllegalStateException if it is missing. Where both are non-null, it attaches the
 * given context to the callback and then hands the call to an async accessor method. Results
 * arrive only through the callback, or through the returned task for downloads.
 */
package com.beldatix.mobile.app.support;

import android.content.Context;

import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.MapTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.image.ImageTaskCallback;

import app.ecard.FolderHelper;

import java.util.Map;

/**
 * 远程访问支持的Activity
 */
public abstract class RemoteSupportActivity extends AbstractActivity {

	/**
	 * Throws instead of returning null, so callers fail at once when the application has not
	 * registered an accessor.
	 */
	private RemoteAccessor doGetRemoteAccessor(){
		RemoteAccessor ra = BeanFactoryHelper.getInstance()
				.getBean(RemoteAccessor.class);
		if (null == ra) {
			throw new IllegalStateException("remoteAccessor is required.");
		}
		return ra;
	}
	
	/**
	 * 请求文本数据
	 * @param params
	 * @param jsonString
	 * @param taskCallback
	 */
	private void doRequestRemoteText(String method , Map<String , String> params , String jsonString , TaskCallback taskCallback , Context context){
		RemoteAccessor ra = BeanFactoryHelper.getInstance()
				.getBean(RemoteAccessor.class);
		if (ra == null) {
			throw new IllegalStateException("remoteAccessor is required.");
		}
		// The context is attached only when both the callback and the context are non-null;
		// otherwise the callback is passed on as it is.
		if(null != taskCallback && null != context){
			taskCallback.setContext(context);
		}
		ra.sendAsync(method, params, jsonString, taskCallback);
	}
	
	/**
	 * 向服务器请求下载文件
	 * @param requestData
	 * @param parentFolder
	 * @param fileName
	 * @param taskCallBack
	 */
	public RemoteAsyncTask<ResultDownload> requestRemoteDownload(RequestDownload requestData, long parentFolder, String fileName, Context context, TaskCallback taskCallBack) {
		// A null request is rejected, but taskCallBack is used without a check, so a null callback
		// throws NullPointerException.
		if(null == requestData){
			throw new IllegalArgumentException();
		}
		
		RemoteAccessor ra = doGetRemoteAccessor();
		//设置上下文
		taskCallBack.setContext(context);
		
		//进行下载得到返回地址
		String url;
		boolean downlaodMainServer = false;
		// With a download URL present, that URL is used and the flag is true; otherwise the
		// request method name is passed with the flag false.
		if(requestData.hasDownloadUrl()){
			downlaodMainServer = true;
			url = requestData.getDownloadUrl();
		}else{
			url = requestData.getRequestMethod();
		}
		
		LogUtils.logDebug("........... 下载URL = "+url);
		
		// The folder name comes from FolderHelper's file manager, and the accessor's task is
		// returned to the caller.
		return ra.downloadFileAsync(downlaodMainServer, url
				, parentFolder
				, FolderHelper.getFileManager().getName()
				, fileName
				, taskCallBack);
	}

	protected void requestRemoteImage(RequestData requestData, String targetIntroString, boolean resizeImage, Context context, ImageTaskCallback taskCallback){
		RemoteAccessor ra = doGetRemoteAccessor();
		
		if(null != taskCallback && null != context){
			taskCallback.setContext(context);
		}
		
		// The first argument is always true here, and requestData is not null-checked, so a null
		// request throws NullPointerException.
		ra.loadImageAsync(true, requestData.getRequestMethod(), targetIntroString, resizeImage, taskCallback);
	}
	
	/**
	 * 发起请求 - 获取返回的文本对象
	 * @param requestData 请求参数转换器
	 * @param taskCallback 回调
	 */
	public void requestRemoteText(RequestData requestData, Context context, TaskCallback taskCallback) {
		if(null == requestData){
			throw new IllegalArgumentException();
		}
		
		// MapTransfer is tested first, so a request implementing both types is sent as map
		// parameters with no JSON. A request implementing neither sends nothing and the callback
		// is never called.
		if(MapTransfer.class.isAssignableFrom(requestData.getClass())){
			MapTransfer mt = (MapTransfer) requestData;
			doRequestRemoteText(requestData.getRequestMethod(), mt.toMap(), null, taskCallback, context);
		}else if(JsonTransfer.class.isAssignableFrom(requestData.getClass())){
			JsonTransfer jt = (JsonTransfer) requestData;
			doRequestRemoteText(requestData.getRequestMethod(), null, jt.toJsonString(), taskCallback, context);
		}
	}
	
	
	/**
	 * 将请求方法对应的参数，和数据上送到服务器
	 * @param method
	 * @param jsonParams
	 * @param filePaths
	 * @param taskCallback
	 */
	public void requestStringAndUploadImage(String method, String jsonParams, String[] filePaths, Context context, TaskCallback taskCallback){
		RemoteAccessor ra = BeanFactoryHelper.getInstance()
				.getBean(RemoteAccessor.class);
		if (ra == null) {
			throw new IllegalStateException("remoteAccessor is required.");
		}
		if(null != taskCallback && null != context){
			taskCallback.setContext(context);
		}
		
		// The method, JSON and file paths are passed through without validation.
		ra.uploadFilesAsync(method, jsonParams, filePaths, taskCallback);
	}
	
	/**
	 * 同步/异步方式进行Upload操作，向服务器发送文件
	 * @param requestData
	 * @param filePath
	 * @param context
	 * @param taskcallback
	 */
	protected void requestUploadFile(RequestData requestData, String filePath, Map<String , String> params, Context context, TaskCallback taskcallback) {
		if(null == requestData){
			throw new IllegalArgumentException();
		}
		
		RemoteAccessor ra = doGetRemoteAccessor();
		if(null != taskcallback && null != context){
			taskcallback.setContext(context);
		}
		
		// Sends the file path and parameters under the request's method name.
		ra.requestAsync(requestData.getRequestMethod(), filePath, params, taskcallback);
	}
}
