/*
 * Serializable reply entry in a notice. It carries both sides of the reply: the replier's name and
 * user id, and toName and toUserId for the person replied to. It also holds the reply id, text,
 * time as a String and avatar details, and customAvatar and vip are boxed Booleans that may be
 * null.
 */
package com.belvaza.rest.entities.notice;

import java.io.Serializable;

/**
 * 消息中的回复
 */
public class BbsRelyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 内容
	private String content;
	// 是否自定义头像
	private Boolean customAvatar;
	// 头像
	private String icon;
	// 回复编号
	private long id;
	// 回复人
	private String name;
	// 学校名称
	private String schoolName;
	// 性别
	private String sex;
	// 回复时间
	private String time;
	// 被回复人
	private String toName;
	// 被回复人编号
	private long toUserId;
	// 回复人编号
	private long userId;
	// 是否认证用户
	private Boolean vip;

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

	public String getSchoolName() {
		return schoolName;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * A String, not milliseconds, so ordering replies by time needs parsing.
	 */
	public String getTime() {
		return time;
	}

	/**
	 * toName and toUserId describe the person replied to, while name and userId describe the
	 * author; mixing them up swaps the two people.
	 */
	public String getToName() {
		return toName;
	}

	/**
	 * Reads 0 when unset, because the field is a primitive long.
	 */
	public long getToUserId() {
		return toUserId;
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

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * May be null; compare with Boolean.TRUE rather than unbox it.
	 */
	public Boolean getVip() {
		return vip;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
