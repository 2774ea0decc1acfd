package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 点赞人信息
 */
public class BbsPraisePersonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 头像
	private String icon;
	// 点赞编号，分页用
	private long id;
	// 昵称
	private String name;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 用户编号
	private long userId;
	// 是否认证用户
	private Boolean vip;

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

	public long getUserId() {
		return userId;
	}

	public Boolean getVip() {
		return vip;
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

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
