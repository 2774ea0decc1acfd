/*
 * Request data that supplies its form parameters as a name-to-value map.
 */
package com.beldatix.mobile.client;

import java.util.Map;

/**
 * 以表单参数发送的请求数据
 */
public interface MapTransfer {

	Map<String, String> toMap();
}
