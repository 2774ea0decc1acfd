package cn.drarara.conmon.net.builder;

import java.util.Map;

import cn.drarara.conmon.net.request.RequestCall;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 表单请求
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

	private Map<String, ?> params;

	public PostFormBuilder params(Map<String, ?> params) {
		this.params = params;
		return this;
	}

	@Override
	public RequestCall build() {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
			}
		}
		return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
	}
}
