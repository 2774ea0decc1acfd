/*
 * A serializable bean of six fields, each reached through a plain getter and setter.
 */
package com.drarara.mobile.ncp.im.entities;

import java.io.Serializable;

/**
 * 消息中心摘要: 未读数和最后一条消息
 */
public class ChatMsgCenterBean implements Serializable {

	/**
	 * Fixed at 1, so a stream written before a field was added still loads, leaving the new field
	 * at its default.
	 */
	private static final long serialVersionUID = 1L;

	private int count;
	private long sendTime;
	private String msg;
	private String name;
	private long senderId;
	/**
	 * Exposed as isGroup and setGroup, so bean tools see a boolean property named group.
	 */
	private boolean group;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}
}
