package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: the stand-in SDK has
 * no server, so nothing is ever notified.
 */
public class GroupEvent extends Observable {

	private static final GroupEvent instance = new GroupEvent();

	public enum NotifyType {
		ADD, DEL, UPDATE, REFRESH
	}

	public class NotifyCmd {
		public final NotifyType type;
		public final Object data;

		NotifyCmd(NotifyType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}

	public static GroupEvent getInstance() {
		return instance;
	}

	public void init() {
	}
}
