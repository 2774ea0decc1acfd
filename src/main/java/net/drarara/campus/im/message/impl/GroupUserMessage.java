package net.drarara.campus.im.message.impl;

import java.io.Serializable;

import com.alibaba.fastjson.JSON;

/**
 * 群成员
 */
public class GroupUserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private long userId;
	private String name;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * JSON, so that a member list's toString can be handed on in a broadcast and parsed back.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
