/*
 * Sends form-encoded GET or POST requests and returns only the sign and result fields of the JSON
 * reply as strings. It returns null on a non-200 status, a null parse, or any exception. get
 * appends the encoded query to the URL and post writes it as the body. Both go through request,
 * which blocks the calling thread until the reply is read or a timeout hits.
 */
package net.drarara.pay.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付平台接口请求。平台返回 {"sign":..., "result":"<json文本>"}，
 * 这里原样取出 sign 和 result 交给调用方验签；失败返回 null。
 */
public class HttpUtil {

	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	public static Map<String, String> get(String url, Map<String, String> params) {
		String query = encode(params);
		// Joins with "&" when the URL already has a query, so a?x=1 plus y=2 gives a?x=1&y=2. An
		// empty query leaves the URL unchanged.
		return request(query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url, "GET", null);
	}

	public static Map<String, String> post(String url, Map<String, String> params) {
		return request(url, "POST", encode(params));
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Keys and values are URL-encoded as UTF-8, and a null value is sent empty, as in
				// k=.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static Map<String, String> request(String url, String method, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// post always passes a body, possibly empty, so every POST sets the form content type;
			// get passes null.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.d("HttpUtil", "请求失败 code=" + conn.getResponseCode() + ", url=" + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// A null parse result is reported as failure, like a bad status.
			JSONObject json = JSON.parseObject(bytes.toString("UTF-8"));
			if (json == null) {
				return null;
			}
			Map<String, String> result = new HashMap<String, String>();
			result.put("sign", json.getString("sign"));
			result.put("result", json.getString("result"));
			return result;
		} catch (Exception e) {
			LogUtil.d("HttpUtil", "请求异常--->" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
