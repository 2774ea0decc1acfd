/*
 * Serializable holder for a single url, read and set through its getter and setter.
 */
package com.belvaza.ui.activity.duiba;

import java.io.Serializable;

/**
 * 积分商城免登录地址
 */
public class IntergralDuibaResult implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
