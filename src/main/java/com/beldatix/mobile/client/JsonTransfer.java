/*
 * Request data that supplies its own JSON text as the request body.
 */
package com.beldatix.mobile.client;

/**
 * 以JSON文本作为请求体发送的请求数据
 */
public interface JsonTransfer {

	String toJsonString();
}
