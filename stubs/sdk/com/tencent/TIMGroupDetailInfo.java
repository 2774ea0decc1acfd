package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. 
 */
public class TIMGroupDetailInfo {

	private String groupId;
	private String groupName;
	private String groupType;
	private long memberNum;

	public String getGroupId() {
		return groupId;
	}

	void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupType() {
		return groupType;
	}

	void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public long getMemberNum() {
		return memberNum;
	}

	void setMemberNum(long memberNum) {
		this.memberNum = memberNum;
	}
}
