/*
 * Synchronous HTTP request behind doRequest. It picks GET or POST from its inputs, runs the
 * request through the HttpClient from BeanFactoryHelper, and returns the response body as text. A
 * 200 body is unzipped and recoded the same way as in the other HTTP tasks. A non-200 response
 * aborts the request and returns null. Client failures are wrapped in RemoteAccessorException, and
 * no network returns null without trying.
 */
package com.beldatix.remote.support;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteSyncTask;
import com.beldatix.remote.util.HttpUtils;
import com.belvaza.utils.TraceLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * <p>
 * http同步网络操作任务类
 * </p>
 * 
 */
public class HttpRemoteTask<T> extends RemoteSyncTask<T> {

	// 服务器返回内容是gzip压缩文件时，用这个方法是获取gzip内容
	private InputStream getResponseStream(HttpResponse res, HttpEntity entity)
			throws Exception {
		InputStream input = entity.getContent();
		boolean isProtoIP = res.containsHeader("Content-Encoding") ? res
				.getHeaders("Content-Encoding")[0].getValue().equals("gzip")
				: false;
		if (isProtoIP) {
			BufferedInputStream bis = new BufferedInputStream(input);
			bis.mark(2);
			// first 2 b.
			byte[] headers = new byte[2];
			// 将字节流读入到数组中，这里headers数组的元素值为 31、-117
			int
			// 正确的压缩文件的数组值为 31、-117，所以判断头两个字节是否为31和-117，就可以判断这个流是不是gzip流了
			result = bis.read(headers);
			// reset输入流到开始位置
			bis.reset();
			// 取前两个字节
			int headerMagic = readMagicNumber(headers);
			// 31<<8 | (-117 & 0xFF) = 7936 | 139 = 8075, so only a body starting with those two
			// bytes is unzipped.
			if (result != -1 && headerMagic == 8075) {
				input = new GZIPInputStream(bis);
			} else {
				input = bis;
			}
		}
		return input;
	}

	private int readMagicNumber(byte[] b) {
	// 将取得的流转换为整型
		return (b[0] << 8 | b[1] & 0xFF);

	}

	

	@Override
	protected void responseEmpty() {
		LogUtils.logDebug(".......同步http调用返回空数据");
	}

	@Override
	protected String doRequest(Map<String, String> headers, String url,
			String params) throws RemoteAccessorException {
		if (!AppUtils.isNetworkAvailable()) {
			return null;
		}
		HttpRequestBase httpRequestBase = null;
		HttpClient httpClient = BeanFactoryHelper.getInstance().getBean(
				HttpClient.class);
		HttpResponse httpResponse = null;
		HttpPost httpPost = null;
		// 默认为get连接
		boolean httpType = false;
		try {

			// With headers null and params "", the request is a GET. With headers null and params
			// "x", it is a POST whose body is "x" or its decoded form. Any non-null headers map
			// gives a form POST even if params is set, and params is then not sent.
			if (headers == null
					&& (params == null || params.equals(""))) {
				httpType = false;
				// 使用GET请求连接
				httpRequestBase = new HttpGet(url);
				httpResponse = httpClient.execute(httpRequestBase);
			} else {
				httpType = true;
				httpPost = new HttpPost(url);
				UrlEncodedFormEntity httpRequestParamsEntity = null;
				// 如果有headers,则以表单形式传递参数
				if (headers != null) {
					// The headers map is sent as URL-encoded form fields in the body, not as HTTP
					// headers.
					List<NameValuePair> requestParams = HttpUtils
							.toNameValuePairs(headers);
					httpRequestParamsEntity = new UrlEncodedFormEntity(
							requestParams, "UTF-8");
					httpPost.setEntity(httpRequestParamsEntity);
					// 否则使用json传递
				} else {
					// With a coder, the coded params are decoded first and the decoded text is the
					// body. Without one, params is sent as given.
					if (this.getByteCoder() != null) {
						byte data[] = params.getBytes("UTF-8");
						String jsonContent = new String(getByteCoder().decodeBytes(
								data));
						StringEntity entity = new StringEntity(jsonContent,
								"UTF-8");
						httpPost.setEntity(entity);
					} else {
						StringEntity entity = new StringEntity(params, "UTF-8");
						httpPost.setEntity(entity);
					}

				}
				// 使用POST请求链接
				httpResponse = httpClient.execute(httpPost);

			}
			// 服务器请求是成功的
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 请求结果
				HttpEntity resultContent = httpResponse.getEntity();
				if (resultContent != null) {
					// 解码
					byte[] receiveData = FileCopyUtils
							.readStreamBytes(getResponseStream(httpResponse,
									resultContent));
					// Without a coder, the body is returned as text in the platform default
					// charset.
					if (this.getByteCoder() == null) {
						return new String(receiveData);
					}
					// Only servicenew.action responses have their base64 data field decoded and
					// passed through encodeBytes. A body that is not JSON here ends in the generic
					// catch.
					if (url.contains("servicenew.action")) {
						JSONObject jsonObj = JSON.parseObject(new String(
								receiveData));
						if (jsonObj.containsKey("data")) {
							String dataStr = jsonObj.getString("data");
							if (!TextUtils.isEmpty(dataStr)) {
								byte decodeData[] = Base64
										.decode(dataStr,
												Base64.DEFAULT);
								byte[] b = getByteCoder().encodeBytes(
										decodeData);
								jsonObj.put("data", new String(b));
							}

						}
						return jsonObj.toJSONString();
					} else {
						// For other URLs, the whole body goes through encodeBytes.
						byte[] b = this.getByteCoder()
								.encodeBytes(receiveData);
						return new String(b);
					}

				}
			} else {
				// httpType records which request was built, so the one that is not null is aborted
				// to free its connection.
				if (httpType) {
					httpPost.abort();
				} else {
					httpRequestBase.abort();
				}
				return null;

			}
		} catch (ClientProtocolException e) {
			throw new RemoteAccessorException("httpClient协议错误", e);
		} catch (IOException e) {
			// With non-empty params, the service name is read from params only if it parses as
			// plain JSON. Otherwise an empty name is reported. With empty params, the URL goes in
			// instead and the fourth argument is false.
			if (!TextUtils.isEmpty(params)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = JSON.parseObject(params);
				} catch (RuntimeException parseError) {
					// params are not plain JSON (e.g. coded); report without the service name
				}
				String api = "";
				if (jsonObject != null) {
					api = jsonObject.getString("service");
				}
				throw new RemoteAccessorException("httpClient连接异常IO", e, true,
						true, api);
			}
			throw new RemoteAccessorException("httpClient连接异常IO", e, true,
					false, url);
		} catch (Exception e) {
			TraceLog.error("unCatchException----------------->" + e.getMessage());
			throw new RemoteAccessorException("httpClient请求转换结果错误：computeResult()",
					e);
		}
		// Reached only for a 200 response that has no entity.
		return null;
	}

}
