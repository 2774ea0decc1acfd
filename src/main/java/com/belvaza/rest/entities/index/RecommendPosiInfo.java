/*
 * Serializable home recommendation slot that holds the same two fields as BannerInfo: an image
 * address and the address opened on a tap.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

/**
 * 首页推荐位
 */
public class RecommendPosiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 图片地址
	private String imgUrl;
	// 点击跳转地址
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
