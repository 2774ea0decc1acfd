/*
 * Serializable card notice with a title, body text and a time in epoch milliseconds, set and read
 * through plain accessors.
 */
package com.belvaza.rest.entities.message;

import java.io.Serializable;

/**
 * 一卡通通知
 */
public class EcardNoticeInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 内容
	private String content;
	// 时间，毫秒数
	private long time;
	// 标题
	private String title;

	public String getContent() {
		return content;
	}

	/**
	 * Unset reads 0; because the value is in milliseconds it fits java.util.Date without
	 * conversion.
	 */
	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
