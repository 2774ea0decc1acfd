/*
 * Serializable app notification entry. flag chooses between the schema and url fields as the jump
 * target, and sendTime is kept as epoch milliseconds. Every field is set and read through plain
 * accessors.
 */
package com.belvaza.rest.entities.message;

import java.io.Serializable;

/**
 * 应用通知item
 */
public class AppNoticeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	// 应用名称
	private String appName;
	// 内容
	private String content;
	// 0：打开schema，1：打开url
	private int flag;
	// 应用图标
	private String icon;
	// 通知编号
	private long id;
	// 跳转schema
	private String schema;
	// 发送时间，毫秒数
	private long sendTime;
	// 跳转地址
	private String url;

	public String getAppName() {
		return appName;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Stores any int; values other than 0 and 1 are not rejected here, and an unset item reads 0.
	 */
	public int getFlag() {
		return flag;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * Epoch milliseconds, so the value can go straight into java.util.Date or be compared with
	 * System.currentTimeMillis().
	 */
	public long getSendTime() {
		return sendTime;
	}

	public String getUrl() {
		return url;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
