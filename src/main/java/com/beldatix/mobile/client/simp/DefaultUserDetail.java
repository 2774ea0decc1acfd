/*
 * A mutable UserDetail that holds an id, a name and an integer sex code, all filled through
 * setters.
 */
package com.beldatix.mobile.client.simp;

import com.beldatix.mobile.client.UserDetail;

public class DefaultUserDetail implements UserDetail {

	/**
	 * A fixed version keeps serialized users readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;

	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	// 姓名
	private String name;

	// 性别
	private int sex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
