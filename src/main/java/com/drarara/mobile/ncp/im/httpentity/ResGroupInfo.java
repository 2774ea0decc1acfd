/*
 * Serializable bean pairing a numeric group id with its display name; groupId is a primitive long,
 * so a missing value reads as 0, never null.
 */
package com.drarara.mobile.ncp.im.httpentity;

import java.io.Serializable;

/**
 * 通讯录分组
 */
public class ResGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long groupId;
	private String groupName;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
