/*
 * Holds one image address in a plain bean with a getter and setter.
 */
package com.belvaza.web.api;

/**
 * 网页分享内容中的一张图片
 */
public class ShareImgUrl {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
