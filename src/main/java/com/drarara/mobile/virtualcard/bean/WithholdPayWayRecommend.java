package com.drarara.mobile.virtualcard.bean;

import java.io.Serializable;

/**
 * The "add a pay way" row of the pay way list: image url and text.
 */
public class WithholdPayWayRecommend implements Serializable {

	private String url;

	private String msg;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
