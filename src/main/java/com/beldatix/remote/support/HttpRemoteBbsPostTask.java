/*
 * Synchronous multipart poster. publish checks the context, URL and connectivity, may renew the
 * key and login, then calls postMultipart, whose reply text goes to parseResponse. postMultipart
 * sends the decoded session and data fields plus compressed photos, then unzips and recodes the
 * reply as the other HTTP tasks do. The base64 data field is handled only for URLs containing
 * servicenew.action. doRequest always returns null, so posting goes through publish or
 * retryPublish. retryPublish resends while the inherited retryTimes counter allows and resets it
 * to 2 once it is used up.
 */
package com.beldatix.remote.support;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.ChangeKeyAndLoginUtil;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.RemoteSyncTask;
import com.belvaza.emoji.ImageUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * <p>
 * http同步网络操作任务类
 * </p>
 * 
 */
public class HttpRemoteBbsPostTask<T> extends RemoteSyncTask<T> {

	@Override
	protected void responseEmpty() {
		TraceLog.error("服务端返回空数据");
	}

	@Override
	protected String doRequest(Map<String, String> headers, String url,
			String params) throws RemoteAccessorException {
		// Always null; this task's requests go through postMultipart instead.
		return null;
	}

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
			// This is the same gzip check as in HttpRemoteAsyncTask: 31 and -117 combine to 31<<8
			// | 139 = 8075. Any other pair, or an empty stream, leaves the buffered stream
			// unzipped.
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

	/**
	 * Throws on a missing context, an empty URL, or no network (after a long toast if showToast is
	 * set). A RemoteAccessorException from posting is rethrown as a plain Exception. A null reply
	 * calls responseEmpty, shows a short toast if enabled and returns null.
	 */
	protected T publish(Map<String, String> headers, String url,
			String params, String[] imagePaths) throws Exception {
		if (context == null) {
			throw new IllegalStateException("context is required.");
		}
		if (StringUtils.isEmpty(url)) {
			throw new RemoteAccessorException("缺少请求http调用参数");
		}
		if (!AppUtils.isNetworkAvailable()) {
			if (showToast) {
				Toast.makeText(context, "网络未连接，请先打开网络",
						Toast.LENGTH_LONG).show();
			}
			throw new Exception("net work error");
		}
		String temp;
		try {
			// Key renewal is considered only while keyChecked is false, and it runs only when the
			// application reports the network as disconnected.
			if (!keyChecked) {
				boolean isDisconnected = SystemApplication
						.isNetworkDisconnected();
				if (isDisconnected) {
					ChangeKeyAndLoginUtil
							.changeKeyAndLogin(SystemApplication
									.isNetworkDisconnected());
				}
			}
			temp = postMultipart(params, url, imagePaths);
		} catch (RemoteAccessorException e) {
			throw new Exception("publish failed");
		}
		if (temp != null) {
			return parseResponse(temp);
		} else {
			// 返回为空，没有连接上服务器
			responseEmpty();
			if (showToast) {
				Toast.makeText(context, "小玩子开小差儿了，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		return null;
	}

	/**
	 * Returns null when there is no network, on a non-200 status, or for a 200 response without an
	 * entity. Otherwise it returns the body text, recoded through the byte coder when one is set.
	 * Every failure leaves as a RemoteAccessorException.
	 */
	public String postMultipart(String params, String url, String[] imagePaths) {

		if (!AppUtils.isNetworkAvailable()) {
			return null;
		}
		try {
			// An empty array is treated like null, so no photos parts are added.
			if (imagePaths != null && imagePaths.length <= 0) {
				imagePaths = null;
			}
			// params must be non-null coded text that the byte coder decodes to a JSON object with
			// session and data strings. org.json's getString throws when either key is missing,
			// and the generic catch below wraps that throw.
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
			if (imagePaths != null && imagePaths.length > 0) {
				String[] paths = new String[imagePaths.length];
				// 压缩图片
				for (int i = 0; i < imagePaths.length; i++) {
					// Each image is replaced by the path ImageUtils.compressImage returns for it,
					// and each returned path becomes one file part named photos.
					paths[i] = ImageUtils.compressImage(imagePaths[i], 700);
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
			// The client is looked up from BeanFactoryHelper on every call rather than held by the
			// task.
			HttpClient httpClient = BeanFactoryHelper.getInstance().getBean(
					HttpClient.class);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 请求结果
				HttpEntity resultContent = httpResponse.getEntity();
				if (resultContent != null) {
					// 解码
					byte[] receiveData = FileCopyUtils
							.readStreamBytes(getResponseStream(httpResponse,
									resultContent));
					if (this.getByteCoder() == null) {
						return new String(receiveData);
					}
					// Only servicenew.action replies get their data field base64-decoded and
					// passed through encodeBytes. Here a body that is not JSON makes parseObject
					// throw into the generic catch rather than falling back.
					if (url.contains("servicenew.action")) {
						com.alibaba.fastjson.JSONObject jsonObj = JSON
								.parseObject(new String(receiveData));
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
						byte[] b = getByteCoder().encodeBytes(receiveData);
						return new String(b);
					}

				}
			}

		} catch (ClientProtocolException e) {
			throw new RemoteAccessorException("httpClient协议错误", e);
		} catch (IOException e) {
			// With non-empty params, the exception carries the service field when params parses as
			// JSON, otherwise an empty name. With empty params, the URL is reported instead and
			// the fourth argument is false.
			if (!TextUtils.isEmpty(params)) {
				com.alibaba.fastjson.JSONObject jsonObject = null;
				try {
					jsonObject = JSON.parseObject(params);
				} catch (RuntimeException parseError) {
					// params are coded, not plain JSON; report without the service name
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
		// Reached for a non-200 status or for a 200 response without an entity.
		return null;
	}

	/**
	 * 按剩余重试次数重新发布，次数用尽后重置为2并抛出异常
	 * 
	 * @param url
	 * @param params
	 * @param imagePaths
	 * @throws Exception
	 */
	protected void retryPublish(String url, String params, String[] imagePaths)
			throws Exception {
		// Worked case starting at 2. The first call drops the counter to 1 and posts; a failure
		// flagged as server-side with retry enabled recurses, dropping it to 0 and posting again.
		// Another such failure reaches this branch, which restores 2 and throws. A successful post
		// returns at once, and any other failure throws immediately.
		if (retryTimes <= 0) {
			retryTimes = 2;
			throw new Exception("retryPolicy failed times 2");
		} else {
			retryTimes--;
			try {
				this.postMultipart(params, url, imagePaths);
			} catch (RemoteAccessorException e) {
				// 用户侧连接失败与HTTP错误不需要进行重试
				if (e.isServerFailed() && e.isOpenRetryPolicy()) {
					retryPublish(url, params, imagePaths);
				} else {
					throw new Exception("publish failed");
				}
			}
		}
	}

}
