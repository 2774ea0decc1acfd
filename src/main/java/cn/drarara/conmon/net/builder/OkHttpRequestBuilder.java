package cn.drarara.conmon.net.builder;

import cn.drarara.conmon.net.request.RequestCall;

/**
 * 请求构建基类
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

	protected String url;

	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	public abstract RequestCall build();
}
