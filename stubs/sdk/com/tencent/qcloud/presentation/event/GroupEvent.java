package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM presentation events, which no registry serves: observers hear the
 * group changes of the logged-in user that the in-memory IM stand-in (com.tencent.ImStore) posts.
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

	/** Called by the SDK stand-in on the main thread. */
	public void post(NotifyType type, Object data) {
		setChanged();
		notifyObservers(new NotifyCmd(type, data));
	}
}
