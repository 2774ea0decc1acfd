/*
 * Serializable result holding the friend list parsed from a response; fastjson fills it through
 * the public setter.
 */
package com.drarara.mobile.ncp.im.httpentity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回网络数据：好友列表
 * 
 *
 */
public class CataLogChildResult implements Serializable {

	private static final long serialVersionUID = -550603792561331810L;

	/**
	 * Stays null when the parsed JSON has no friend key.
	 */
	private List<ResChildInfo> friend;

	public List<ResChildInfo> getFriend() {
		return friend;
	}

	public void setFriend(List<ResChildInfo> friend) {
		this.friend = friend;
	}
}
