/*
 * Serializable comment entry shown in a notice: author details, floor, time and text, plus photos
 * kept as JSON text with a separate address prefix. The flags customAvatar and vip are boxed
 * Booleans, so each of them can be null as well as true or false.
 */
package com.belvaza.rest.entities.notice;

import java.io.Serializable;

/**
 * 消息中的评论
 */
public class BbsCommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 内容
	private String content;
	// 是否自定义头像
	private Boolean customAvatar;
	// 楼层
	private int floor;
	// 头像
	private String icon;
	// 评论编号
	private long id;
	// 评论人
	private String name;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 评论时间
	private String time;
	// 评论人编号
	private long userId;
	// 图片，json数组
	private String photos;
	// 图片地址前缀
	private String photosPath;
	// 是否认证用户
	private Boolean vip;

	public String getContent() {
		return content;
	}

	/**
	 * Returns a Boolean that may be null; unboxing it straight into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	/**
	 * Unset reads 0; nothing here checks that the floor is positive.
	 */
	public int getFloor() {
		return floor;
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

	public String getSchoolName() {
		return schoolName;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Time is kept as a String, not milliseconds, so it cannot be compared numerically without
	 * parsing.
	 */
	public String getTime() {
		return time;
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

	public void setFloor(int floor) {
		this.floor = floor;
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

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Raw JSON array text; each entry's full address is built with the prefix from getPhotosPath,
	 * as BbsPhotoInfo does with photosPath and url.
	 */
	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPhotosPath() {
		return photosPath;
	}

	public void setPhotosPath(String photosPath) {
		this.photosPath = photosPath;
	}

	/**
	 * May be null when never set; callers should compare with Boolean.TRUE rather than unbox it.
	 */
	public Boolean getVip() {
		return vip;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
