package cn.drarara.conmon.net.builder;

import cn.drarara.conmon.net.request.RequestCall;
import okhttp3.Request;

/**
 * GET 请求
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

	@Override
	public RequestCall build() {
		return new RequestCall(new Request.Builder().url(url).get().build());
	}
}
