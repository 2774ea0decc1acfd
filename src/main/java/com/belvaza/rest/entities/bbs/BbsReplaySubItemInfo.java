package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 楼中楼回复item
 */
public class BbsReplaySubItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// 回复内容
	private String content;
	// 回复编号
	private long id;
	// 回复人
	private String name;
	// 回复时间
	private String time;
	// 被回复人
	private String toName;
	// 被回复人编号
	private long toUserId;
	// 回复人编号
	private long userId;

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getToName() {
		return toName;
	}

	public long getToUserId() {
		return toUserId;
	}

	public long getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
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
}
