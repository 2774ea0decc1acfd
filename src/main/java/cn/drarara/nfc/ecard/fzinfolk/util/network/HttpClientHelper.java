/*
 * Passes a POST, with the context, to HttpClientProvider.executeRequest and returns its response.
 * Any IOException goes on to the caller.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.HttpClientProvider;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * 执行 HTTP 请求（共用 HttpClientProvider 的连接池）
 */
public class HttpClientHelper {

	public static HttpResponse execute(Context context, HttpPost post) throws IOException {
		return HttpClientProvider.executeRequest(context, post);
	}
}
