/*
 * Serializable carousel message: a title and a type code kept as text.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;

/**
 * 首页消息轮播
 */
public class BannerMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 标题
	private String title;
	// 1：交易消息，2：公告，3：应用通知
	private String type;

	public String getTitle() {
		return title;
	}

	/**
	 * The type is a String, so the codes 1 to 3 in the field note must be compared as text, not as
	 * numbers.
	 */
	public String getType() {
		return type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
