/*
 * Sends a request with the shared HttpClient bean and leaves interpretation of the response to
 * subclasses through computeResult. params[0] is the URL and params[1] the body. Non-null header
 * parameters are posted as a UTF-8 form; otherwise a non-empty body is posted as a string entity;
 * with neither, a GET is sent. Failures are wrapped in RemoteAccessorException, and IO failures
 * carry either the body's service name or the URL.
 */
package com.beldatix.remote.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.util.HttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 设置Http请求参数及解析返回结果
 */
public abstract class AbstractHttpRemoteAsyncTask<T> extends RemoteAsyncTask<T> {

	public AbstractHttpRemoteAsyncTask(TaskCallback taskCallback) {
		super(taskCallback);
	}

	/**
	 * 使用ApacheHttpClient提交请求
	 */
	@Override
	protected T doRequest(Map<String, String> headerParams, String... params) throws RemoteAccessorException {
		T result = null;
		checkParams(params);
		// When offline, no request is made and null is returned.
		if (!AppUtils.isNetworkAvailable()) {
			return result;
		}
		boolean isHttpPost = true;
		HttpResponse response = null;
		String url = params[0];
		String jsonParams = params[1];
		HttpGet httpGet = null;
		HttpPost httpPost = null;
		HttpClient httpClient = BeanFactoryHelper.getInstance().getBean(HttpClient.class);
		try {
			// Header parameters win: when present, the body in params[1] is not sent at all.
			if (headerParams != null || (jsonParams != null && !jsonParams.equals(""))) {
				httpPost = new HttpPost(url);
				//设置POST表单提交参数
				if (headerParams != null) {
					List<NameValuePair> listParams = HttpUtils.toNameValuePairs(headerParams);
					httpPost.setEntity(new UrlEncodedFormEntity(listParams, "UTF-8"));
				} else {
					//设置JSON参数
					if (getByteCoder() != null) {
						byte[] encryptBytes = params[1].getBytes("UTF-8");
						byte[] bytes = getByteCoder().decodeBytes(encryptBytes);
						String jsonRequest = new String(bytes);
						StringEntity jsonEntity = new StringEntity(jsonRequest, "UTF-8");
						httpPost.setEntity(jsonEntity);
					} else {
						httpPost.setEntity(new StringEntity(params[1], "UTF-8"));
					}
					
				}
				response = httpClient.execute(httpPost);
			} else {
				isHttpPost = false;
				httpGet = new HttpGet(url);
				response = httpClient.execute(httpGet);
			}
			// computeResult runs inside the same try, so an IOException it throws is reported as a
			// connection failure and any other exception as a conversion error.
			result = computeResult(response, isHttpPost, httpGet, httpPost, getByteCoder());
		} catch (ClientProtocolException e) {
			throw new RemoteAccessorException("httpClient协议错误", e);
		} catch (IOException e) {
			// With a body present, the service field of its JSON is attached, so
			// {"service":"SY001"} attaches SY001; a body that is not JSON attaches an empty
			// string. Without a body, the URL is attached instead.
			if(!TextUtils.isEmpty(params[1])){

				JSONObject requestBody = null;
				try {
					requestBody = JSON.parseObject(params[1]);
				} catch (RuntimeException parseError) {
					// 请求体不是JSON（如已编码），service保持为空
				}
				String service = "";
				if (requestBody != null){
					service = requestBody.getString("service");
				}
				throw new RemoteAccessorException("httpClient连接异常IO", e,true,true,service);

			}else {
				throw new RemoteAccessorException("httpClient连接异常IO", e,true,false,url);

			}
		} catch (Exception e) {
			throw new RemoteAccessorException("httpClient请求转换结果错误：computeResult()", e);
		}
		return result;
	}

	/**
	 * 对Http请求的结果进行转换、解析处理
	 */
	protected abstract T computeResult(HttpResponse response, boolean isHttpPost, HttpGet get, HttpPost post, AbstractByteCoder byteCoder) throws Exception;
}
