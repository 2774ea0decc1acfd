package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 帖子作者信息
 */
public class BbsAuthorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 头像
	private String icon;
	// 昵称
	private String name;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 发布时间，毫秒数
	private String time;
	// 用户编号
	private long userId;
	// 是否认证用户
	private Boolean vip;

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

	public String getTime() {
		return time;
	}

	public long getUserId() {
		return userId;
	}

	public Boolean getVip() {
		return vip;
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

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
