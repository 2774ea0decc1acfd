/*
 * Gives a request's service path, relative to the service address or complete.
 */
package com.beldatix.mobile.client;

/**
 * 请求数据：给出请求的服务路径（相对服务地址，或完整的网络路径）
 */
public interface RequestData {

	String getRequestMethod();
}
