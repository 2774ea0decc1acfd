/*
 * Serializable wrapper around the friend list reply. getFriends returns the stored list reference,
 * which stays null until setFriends is called.
 */
package com.belvaza.rest.entities.my;

import java.io.Serializable;
import java.util.List;

/**
 * 好友列表
 */
public class MyHy001Result implements Serializable {
	private static final long serialVersionUID = 1L;
	// 好友
	private List<FriendInfo> friends;

	public List<FriendInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
	}
}
