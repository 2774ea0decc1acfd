/*
 * Asynchronous multipart upload whose result is the response text. doRequest reads the URL, coded
 * params and any image paths from its varargs. It builds session and data form fields from the
 * decoded params, adds each compressed image as a photos part, and posts the form. The response
 * goes to the inherited computeResult with post set to true, so gzip handling, data recoding and
 * aborting on a non-200 status follow HttpRemoteAsyncTask. convertResult turns the final bytes
 * into a String.
 */
package com.beldatix.remote.support;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.TaskCallback;
import com.belvaza.emoji.ImageUtils;
import com.belvaza.utils.TraceLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * <p>
 * http字符串与图片上传任务类
 * </p>
 *
 */
public class HttpStringAndImageUploadAsyncTask extends
		HttpRemoteAsyncTask<String> {

	public HttpStringAndImageUploadAsyncTask(TaskCallback callback) {
		super(callback);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String doRequest(Map<String, String> headers, String... values)
			throws RemoteAccessorException {
		// No network yields null rather than an exception.
		if (!AppUtils.isNetworkAvailable()) {
			return null;
		}
		try {
			String url = null;
			if (values.length > 0) {
				url = values[0];
			}

			String params = null;
			if (values.length > 1) {
				params = values[1];
			}
			String imagePath[] = null;
			// For example, values {url, params, a.jpg, b.jpg} gives imagePath {a.jpg, b.jpg}. With
			// only url and params, imagePath stays null and no photos parts are sent.
			if (values.length > 2) {
				imagePath = new String[values.length - 2];
				for (int i = 0, j = 2; j < values.length; j++, i++) {
					imagePath[i] = values[j];
				}
			}
			// params is required: with fewer than two values it stays null, getBytes throws, and
			// the generic catch reports a conversion error.
			byte data[] = params.getBytes("UTF-8");
			// data 解码
			String jsonContent = new String(getByteCoder().decodeBytes(data));
			// json格式数据
			JSONObject httpParams = new JSONObject(jsonContent);
			// 存放表单上传元素
			MultipartEntity reqEntity = new MultipartEntity();
			// session session校验码验证身份
			reqEntity.addPart("session",
					new StringBody(httpParams.getString("session"),
							Charset.forName("UTF-8")));
			// 业务参数信息(json格式)登陆信息
			reqEntity.addPart("data", new StringBody(httpParams.getString("data"),
					Charset.forName("UTF-8")));
			// 图片资源URL集合
			if (imagePath != null && imagePath.length > 0) {
				String[] paths = new String[imagePath.length];
				// 压缩图片
				for (int i = 0; i < imagePath.length; i++) {
					// Each upload uses the path ImageUtils.compressImage returns, with 700 passed
					// as its second argument.
					paths[i] = ImageUtils.compressImage(imagePath[i], 700);
				}

				int len = paths.length;
				if (len > 0) {
					String filePath;
					File file;
					for (int i = 0; i < len; i++) {
						filePath = paths[i];
						file = new File(filePath);
						reqEntity.addPart("photos",
								new FileBody(file, "image/*"));
					}
				}
			}
			/**
			 * 使用POST请求链接
			 */
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("charset", "UTF-8");
			httpPost.setEntity(reqEntity);
			HttpClient httpClient = BeanFactoryHelper.getInstance().getBean(
					HttpClient.class);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// httpGet is passed as null because post is true, so computeResult can only abort
			// httpPost.
			return computeResult(httpResponse, true, null, httpPost,
					getByteCoder());
		} catch (ClientProtocolException ce) {
			TraceLog.error("HttpClient协议错误" + ce.getMessage());
			throw new RemoteAccessorException("httpClient协议错误", ce);
		} catch (IOException e) {
			TraceLog.error("httpClient连接异常IO" + e.getMessage());
			throw new RemoteAccessorException(
					"publishBbs httpClient连接异常IO", e, true);
		} catch (Exception e) {
			TraceLog.error("httpClient请求转换结果错误" + e.getMessage());
			throw new RemoteAccessorException("httpClient请求转换结果错误：computeResult()", e);
		}
	}

	@Override
	protected String convertResult(byte[] receiveData) {
		// Decodes with the platform default charset.
		return new String(receiveData);
	}

}
