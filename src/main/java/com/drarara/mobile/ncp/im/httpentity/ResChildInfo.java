/*
 * Serializable bean for one member entry of a group list, holding its own id, the id of the group
 * it belongs to, display fields and a flag string, all set and read through plain accessors.
 */
package com.drarara.mobile.ncp.im.httpentity;

import java.io.Serializable;

/**
 * 通讯录分组成员, flag add/del
 */
public class ResChildInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so an absent id stays null, unlike groupId, which is a primitive and reads 0
	 * when missing.
	 */
	private Long id;
	private long groupId;
	private String sex;
	private String name;
	private String signature;
	private String flag;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
