package cn.drarara.conmon.net.builder;

import cn.drarara.conmon.net.request.RequestCall;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 字符串（JSON）请求体
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	private String content;

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content == null ? "" : content);
		return new RequestCall(new Request.Builder().url(url).post(body).build());
	}
}
