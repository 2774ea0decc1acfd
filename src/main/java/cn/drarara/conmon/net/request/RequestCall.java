package cn.drarara.conmon.net.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：execute() 同步执行，execute(callback) 异步执行并在主线程回调
 */
public class RequestCall {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public Response execute() throws IOException {
		return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
	}

	public <T> void execute(final Callback<T> callback) {
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				MAIN.post(new Runnable() {
					public void run() {
						callback.onError(call, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response's code is : " + response.code());
					}
					final T result = callback.parseNetworkResponse(response);
					MAIN.post(new Runnable() {
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (final Exception e) {
					onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
				} finally {
					response.close();
				}
			}
		});
	}
}
