package com.belvaza.imnew.model;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;

public class FriendRequestItem {

	TIMFriendFutureItem item;
	private TIMFutureFriendType type;

	public FriendRequestItem(TIMFriendFutureItem item) {
		super();
		this.item = item;
		type = item.getType();
	}

	public String getIdentifier() {
		return item.getIdentifier();
	}

	public String getMessage() {
		return item.getAddWording();
	}

	public String getDisplayName() {
		return item.getProfile().getNickName().equals("") ? item.getIdentifier() : item.getProfile().getNickName();
	}

	public TIMFutureFriendType getType() {
		return type;
	}

	public void setType(TIMFutureFriendType type) {
		this.type = type;
	}

}
