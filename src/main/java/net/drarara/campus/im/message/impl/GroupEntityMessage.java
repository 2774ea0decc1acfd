/*
 * Plain Serializable record describing one group: id, name, admin id and name, creation time,
 * member count and member list, as returned inside GroupAllRespMessage.
 */
package net.drarara.campus.im.message.impl;

import java.io.Serializable;
import java.util.List;

public class GroupEntityMessage implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across recompiles as long as the
	 * field layout is kept compatible.
	 */
	private static final long serialVersionUID = -5485291967622067015L;
	/**
	 * Set on its own; nothing here keeps it equal to members.size().
	 */
	private long count;
	private String gname;
	/**
	 * Boxed Long, so it may be null; GroupMemberRespMessage.setAdminId takes a primitive long, and
	 * passing a null value there would throw NullPointerException on unboxing.
	 */
	private Long adminId;
	private long createTime;
	private List<GroupUserMessage> members;
	private String gid;
	private String adminName;

	public Long getAdminId() {
		return adminId;
	}

	public String getAdminName() {
		return adminName;
	}

	public long getCount() {
		return count;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public List<GroupUserMessage> getMembers() {
		return members;
	}

	public void setAdminId(Long adminId) {
		this.adminId = adminId;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setMembers(List<GroupUserMessage> members) {
		this.members = members;
	}

}
