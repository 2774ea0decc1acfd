package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A message built by the app is its own (isSelf) and starts as Sending.
 */
public class TIMMessage {

	private final List<TIMElem> elements = new ArrayList<TIMElem>();
	private final long timestamp = System.currentTimeMillis() / 1000L;
	private TIMConversation conversation;
	private TIMMessageStatus status = TIMMessageStatus.Sending;
	private TIMUserProfile senderProfile = new TIMUserProfile();

	public int addElement(TIMElem elem) {
		elements.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return elements.get(i);
	}

	public long getElementCount() {
		return elements.size();
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	void setConversation(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public TIMUserProfile getSenderProfile() {
		return senderProfile;
	}

	public boolean isSelf() {
		return true;
	}

	public TIMMessageStatus status() {
		return status;
	}

	void setStatus(TIMMessageStatus status) {
		this.status = status;
	}

	public long timestamp() {
		return timestamp;
	}

	public TIMGroupReceiveMessageOpt getRecvFlag() {
		return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
	}
}
