/*
 * Serializable record of one like in a notice, holding the liker's name, avatar, school, sex and
 * user id. The customAvatar and vip flags are boxed Booleans that may be null.
 */
package com.belvaza.rest.entities.notice;

import java.io.Serializable;

/**
 * 消息中的赞
 */
public class BbsLikeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 是否自定义头像
	private Boolean customAvatar;
	// 头像
	private String icon;
	// 点赞人
	private String name;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 点赞人编号
	private long userId;
	// 是否认证用户
	private Boolean vip;

	/**
	 * Boxed Boolean that can be null; unboxing it directly throws NullPointerException.
	 */
	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	public String getIcon() {
		return icon;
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
	 * Primitive long, so a record that was never filled reads 0 rather than null.
	 */
	public long getUserId() {
		return userId;
	}

	public void setCustomAvatar(Boolean customAvatar) {
		this.customAvatar = customAvatar;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public Boolean getVip() {
		return vip;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
