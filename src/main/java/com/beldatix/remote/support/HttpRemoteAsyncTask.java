/*
 * Base for asynchronous HTTP tasks that turn a response into a typed result. computeResult reads
 * the body of a 200 response, unzipping it when the server marks it gzip and the first two bytes
 * agree. It then hands the bytes to the subclass's convertResult. When a byte coder is set, a JSON
 * body's base64 data field is decoded and re-coded through the coder before conversion; if that
 * fails, the whole body goes through the coder instead. A non-200 response aborts whichever
 * request was used and yields null.
 */
package com.beldatix.remote.support;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.remote.TaskCallback;
import com.belvaza.utils.TraceLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * <p>
 * http异步网络操作任务类(普通请求)
 * </p>
 * 
 */
public abstract class HttpRemoteAsyncTask<T> extends
		AbstractHttpRemoteAsyncTask<T> {

	public HttpRemoteAsyncTask(TaskCallback callback) {
		super(callback);
	}

	// 服务器返回内容是gzip压缩文件时，用这个方法是获取gzip内容
	private InputStream getResponseStream(HttpResponse res, HttpEntity entity)
			throws Exception {
		InputStream input = entity.getContent();
		// Only the first Content-Encoding header is checked. Without a gzip value, the entity
		// stream is returned untouched.
		boolean isProtoIP = res.containsHeader("Content-Encoding") ? res
				.getHeaders("Content-Encoding")[0].getValue().equals("gzip")
				: false;
		if (isProtoIP) {
			BufferedInputStream bis = new BufferedInputStream(input);
			// Marking before the read lets reset put the two peeked bytes back, so the
			// GZIPInputStream or the caller still sees the whole stream.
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
			// With the bytes 31 and -117 the value is 31<<8 | (-117 & 0xFF) = 7936 | 139 = 8075.
			// An empty stream or any other pair falls back to the buffered raw stream.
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
	protected T computeResult(HttpResponse httpResponse, boolean post,
			HttpGet httpGet, HttpPost httpPost, AbstractByteCoder byteCoder)
			throws Exception {
		try {
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 请求结果
				HttpEntity resultContent = httpResponse.getEntity();
				if (resultContent != null) {
					// 解码
					byte[] receiveData = FileCopyUtils
							.readStreamBytes(getResponseStream(httpResponse,
									resultContent));
					if (this.getByteCoder() == null) {
						return convertResult(receiveData);
					}
					// Any failure in this block, such as a body that is not JSON, bad base64 or a
					// coder error, lands in the catch below, which codes the whole raw body
					// instead.
					try {
						JSONObject jsonObj = JSON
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
						TraceLog.error("请求数据结果------>"
								+ jsonObj.toJSONString());
						return convertResult(jsonObj.toJSONString().getBytes(
								"UTF-8"));
					} catch (Exception e) {
						return convertResult(this.getByteCoder().encodeBytes(
								receiveData));
					}
				}
			} else {
				// The post flag says which request object is non-null. Aborting it releases the
				// connection behind the response.
				if (post) {
					httpPost.abort();
				} else {
					httpGet.abort();
				}
				return null;
			}
			// Reached for a 200 response that has no entity.
			return null;
		} catch (Exception e) {
			throw e;
		}

	}

	protected abstract T convertResult(byte[] receiveData);

}
