package com.belvaza.rest.entities.message;

import java.io.Serializable;

/**
 * <p>
 * 校务通知 各元素含义
 * </p>
 */
public class SchoolNoticeInfoResult implements Serializable,
		Comparable<SchoolNoticeInfoResult> {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 4897513871145313621L;

	/**
	 * Boxed fields stay null when the response omits them, unlike primitives that default to 0 or
	 * false.
	 */
	private String content;// 评论内容
	private Boolean customAvatar;// 用户有自定义的头像为true
	private String icon;// 用户头像
	private Long id;// 通知ID
	private Long messId;// 校友圈消息ID
	private String name;// 用户
	private String schoolName;// 学校名称
	private String sex;// 用户性别
	private String time;// 时间
	private Long userId;// 用户ID

	public String getContent() {
		return content;
	}

	public Boolean getCustomAvatar() {
		return customAvatar;
	}

	public String getIcon() {
		return icon;
	}

	public Long getId() {
		return id;
	}

	public Long getMessId() {
		return messId;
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

	public Long getUserId() {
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

	public void setId(Long id) {
		this.id = id;
	}

	public void setMessId(Long messId) {
		this.messId = messId;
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

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Orders by id descending, so a larger notice ID sorts first. For example, ids 3 and 7 sort as
	 * 7, 3.
	 */
	@Override
	public int compareTo(SchoolNoticeInfoResult another) {

		Long mine = this.getId();
		Long theirs = another.getId();
		if (mine == null || theirs == null) {
			return mine == null ? (theirs == null ? 0 : 1) : -1;
		}
		return theirs.compareTo(mine);
	}
}
