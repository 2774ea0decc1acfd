/*
 * Response contract: toObjectFromJson must run first, and only then do the getters return status,
 * message and data.
 */
package com.beldatix.mobile.client;

/**
 * 响应数据：先调用toObjectFromJson解析服务端返回的文本，再读取状态、消息和数据
 */
public interface ResponseData<T> {

	void toObjectFromJson(String json);

	boolean getResultStatus();

	String getResultMessage();

	T getResultData();
}
