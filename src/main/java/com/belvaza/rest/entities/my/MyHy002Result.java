/*
 * Serializable wrapper around friend search matches. getData returns the stored list reference,
 * which is null until setData is called.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索好友结果
 */
public class MyHy002Result implements Serializable {
	private static final long serialVersionUID = 1L;
	// 搜索到的用户
	private List<FriendInfo> data;

	public List<FriendInfo> getData() {
		return data;
	}

	public void setData(List<FriendInfo> data) {
		this.data = data;
	}
}
