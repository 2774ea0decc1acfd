/*
 * Base for per-platform login results: holds the platform user id and a map-reading helper for
 * subclasses.
 */
package com.belvaza.ui.thirdlogin;

import java.io.Serializable;

/**
 * 第三方登陆返回信息的公共部分
 */
public class ThirdLoginBean implements Serializable {

	/** 第三方平台的用户标识 */
	private String thirdLoginId;

	public String getThirdLoginId() {
		return thirdLoginId;
	}

	public void setThirdLoginId(String thirdLoginId) {
		this.thirdLoginId = thirdLoginId;
	}

	/**
	 * 取map中的值，没有时返回null
	 */
	protected static String valueOf(java.util.Map map, String key) {
		Object value = map == null ? null : map.get(key);
		// Non-string values are converted, so an Integer 42 becomes "42".
		return value == null ? null : String.valueOf(value);
	}
}
