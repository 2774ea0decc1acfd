package cn.drarara.conmon.http;

import java.io.IOException;

import cn.drarara.conmon.net.log.LogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 拦截器：请求日志、公共请求头
 */
public class InterceptorUtil {

	public static Interceptor logInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				LogUtil.d("okhttp", request.method() + " " + request.url());
				Response response = chain.proceed(request);
				LogUtil.d("okhttp", response.code() + " " + request.url());
				return response;
			}
		};
	}

	public static Interceptor headerInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request().newBuilder()
						.header("Accept-Charset", "UTF-8")
						.build();
				return chain.proceed(request);
			}
		};
	}
}
