/*
 * Serializable post entry in a notice: author details, text, photos kept as JSON text, a reply
 * count, a time String and an int post type. Unlike BbsCommentInfo it has no photo address prefix
 * and no vip flag. Only customAvatar is a boxed Boolean that can be null.
 */
package com.belvaza.rest.entities.notice;

import java.io.Serializable;

/**
 * 消息中的帖子
 */
public class BbsShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 内容
	private String content;
	// 是否自定义头像
	private Boolean customAvatar;
	// 头像
	private String icon;
	// 帖子编号
	private long id;
	// 发帖人
	private String name;
	// 图片，json数组
	private String photos;
	// 回复数
	private long reply;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 发帖时间
	private String time;
	// 帖子类型
	private int type;
	// 发帖人编号
	private long userId;

	public String getContent() {
		return content;
	}

	/**
	 * Boxed Boolean that can be null; unboxing it directly throws NullPointerException.
	 */
	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Raw JSON array text; no prefix field exists here to build full addresses from it.
	 */
	public String getPhotos() {
		return photos;
	}

	/**
	 * Reply count as a long; unset reads 0.
	 */
	public long getReply() {
		return reply;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSex() {
		return sex;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returns any int as set; nothing here limits the values.
	 */
	public int getType() {
		return type;
	}

	public long getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomAvatar(Boolean customAvatar) {
		this.customAvatar = customAvatar;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setReply(long reply) {
		this.reply = reply;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
