package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: the stand-in SDK has
 * no server, so nothing is ever notified.
 */
public class FriendshipEvent extends Observable {

	private static final FriendshipEvent instance = new FriendshipEvent();

	public enum NotifyType {
		ADD_REQ, READ_MSG, ADD, DEL, PROFILE_UPDATE, GROUP_UPDATE, REFRESH
	}

	public class NotifyCmd {
		public final NotifyType type;
		public final Object data;

		NotifyCmd(NotifyType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public static FriendshipEvent getInstance() {
		return instance;
	}

	public void init() {
	}
}
