/*
 * Sends one request to baseUrl plus the request's method and turns the reply into a typed result
 * through a ResponseData that subclasses supply. invoke passes a MapTransfer's map or a
 * JsonTransfer's JSON string to doRequest. doRequest posts them as UTF-8 form fields, or sends a
 * GET when neither is present, through the HttpClient bean. readResponse returns the body only for
 * HTTP 200; the body is then parsed, and a false status goes to onError. Failures are thrown as
 * RemoteAccessorException, and only IO errors are marked as server failures.
 */
package com.beldatix.remote;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.MapTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.util.HttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 简单Http调用者
 */
public class SimpleHttpInvoker<T> {

	private String baseUrl;

	private AbstractByteCoder coder;

	/**
	 * 检查URL正确性
	 * 
	 * @param url 资源地址
	 */
	private void checkUrl(String url) {
		if (url == null || url.equals(""))
			throw new RemoteAccessorException("缺少请求http调用参数");
	}

	private T doRequest(Map<String, String> params, String url, String json) {

		// 检查URL
		checkUrl(url);

		// With no network it returns null without sending or throwing.
		if (AppUtils.isNetworkAvailable()){

			HttpClient httpClient = BeanFactoryHelper.getInstance()
					.getBean(HttpClient.class);
			HttpResponse httpResponse;
			HttpGet httpGet = null;
			HttpPost httpPost = null;
			boolean isPost = false;
			try {

				// 添加请求参数
				if (params != null || (json != null && !json.equals(""))) {
					isPost = true;
					httpPost = new HttpPost(url);
					List<NameValuePair> parms = null;
					if (params != null) {
						parms = HttpUtils.toNameValuePairs(params);
					}else{
						// HttpUtils splits the JSON into form pairs, so the server receives form
						// fields and not a JSON body.
						parms = HttpUtils.jsonToNameValuePairs(json);
					}



					httpPost.setEntity(new UrlEncodedFormEntity(parms,
							"UTF-8"));

					httpResponse = httpClient.execute(httpPost);
				} else {
					isPost = false;
					httpGet = new HttpGet(url);
					httpResponse = httpClient.execute(httpGet);
				}

				String result = readResponse(httpResponse, isPost, httpGet,
						httpPost, coder);
              
				// A null or empty body falls through to return null, with no onError call.
				if (result != null) {
					StringBuilder response = new StringBuilder(result);
					if (!StringUtils.isEmpty(response.toString())) {

						// 加载返回值
						ResponseData<T> responseData = createResponseData(response
								.toString());
						LogUtils.logDebug("============= 执行了方法："
								+ "createResponseData(),result = "
								+ response.toString());
						// createResponseData returns null unless overridden. The
						// IllegalStateException is then wrapped by the catch below into a
						// RemoteAccessorException.
						if (null == responseData)
							throw new IllegalStateException(
									"please implementation createResponseData()!");

						responseData.toObjectFromJson(response.toString());
						// A false status calls onError with the server's message and yields null.
						if (!responseData.getResultStatus()) {
							onError(responseData.getResultMessage());
							return null;
						}
						return responseData.getResultData();
					}

				}
			} catch (ClientProtocolException cpe) {
				// None of these wrappers passes a command signature, so isOpenRetryPolicy is false
				// for every exception thrown here, and protocol errors are not marked as server
				// failures.
				throw new RemoteAccessorException("httpClient协议错误", cpe);
			} catch (IOException ioe) {
				// 需要判断是否服务器问题导致
				throw new RemoteAccessorException("httpClient连接异常IO", ioe, true);
			} catch (Exception e) {
				// Other exceptions are wrapped without the server-failed flag.
				throw new RemoteAccessorException(
						"httpClient请求转换结果错误：computeResult()", e);
			}
		}
		return null;
	}

	// 将字节转换为字符串
	private String bytesToString(byte[] data) {
		String response;
		// Uses the platform default charset, while the request form is encoded as UTF-8.
		response = new String(data);
		return response;
	}

	/**
	 * 读取响应。
	 * 
	 * @param httpResponse 以获取到的响应
	 * @param isPost 是否以POST方式请求的
	 * @param httpGet GET请求
	 * @param httpPost POST请求
	 * @param coder 加密处理方式
	 * @return 响应结果字符串
	 * @throws Exception
	 */
	protected String readResponse(HttpResponse httpResponse, boolean isPost,
			HttpGet httpGet, HttpPost httpPost, AbstractByteCoder coder)
			throws Exception {
		String response = null;
		// Any status other than 200 aborts the request that was sent and returns null, so
		// doRequest returns null too.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				byte[] input = FileCopyUtils.readStreamBytes(entity.getContent());

				response = bytesToString(input);
			}
		} else {
			// isPost tells which of the two requests was created; the other one is null.
			if (isPost) {
				httpPost.abort();
			} else {
				httpGet.abort();
			}
		}

		return response;
	}

	/**
	 * 处理结果
	 * 
	 * @param data 数据对象
	 */
	protected void onResult(T data) {

	}

	/**
	 * 处理错误
	 * 
	 * @param msg 错误信息
	 */
	protected void onError(String msg) {
		
	}

	/**
	 * 执行调用
	 * 
	 * @param requestData 请求数据对象
	 * @return 响应数据
	 */
	public T invoke(RequestData requestData) {
		if (requestData == null)
			throw new IllegalArgumentException();

		// MapTransfer is checked first, so a request that implements both interfaces is sent as
		// form params.
		if (MapTransfer.class.isAssignableFrom(requestData.getClass()))
			return doRequest(((MapTransfer) requestData).toMap(), baseUrl + requestData.getRequestMethod(), null);
		else if (JsonTransfer.class.isAssignableFrom(requestData.getClass()))
			return doRequest(null, baseUrl + requestData.getRequestMethod(), ((JsonTransfer) requestData).toJsonString());

		else
			throw new IllegalArgumentException();

	}

	/**
	 * 创建回应数据，为了避免ResponseData上使用泛型复杂化。
	 * 
	 * @param content 原始内容
	 * @return 回应数据封装对象
	 */
	protected ResponseData<T> createResponseData(String content) {
		// Receives the raw body before parsing; doRequest then calls toObjectFromJson on the
		// returned object.
		return null;
	}

	/**
	 * Joined directly to each request method with no separator, so any needed slash must be part
	 * of it; an unset baseUrl makes the URL start with "null".
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

}
