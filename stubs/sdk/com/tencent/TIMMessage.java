package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A message built by the app is its own (isSelf) and starts as Sending; a receiver gets a
 * copy in its own conversation, sent by the sender.
 */
public class TIMMessage {

	private final List<TIMElem> elements = new ArrayList<TIMElem>();
	private long timestamp = System.currentTimeMillis() / 1000L;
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

	void setSender(String identifier) {
		senderProfile.setIdentifier(identifier);
	}

	/** Sent by the user whose conversation holds it (true while it is not sent yet). */
	public boolean isSelf() {
		return conversation == null || senderProfile.getIdentifier() == null
				|| senderProfile.getIdentifier().equals(conversation.getOwner());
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

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public TIMGroupReceiveMessageOpt getRecvFlag() {
		return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
	}

	/** The receiver's copy: the same elements, time and sender, already sent. */
	TIMMessage copyFor(TIMConversation conversation) {
		TIMMessage copy = new TIMMessage();
		copy.elements.addAll(elements);
		copy.timestamp = timestamp;
		copy.conversation = conversation;
		copy.status = TIMMessageStatus.SendSucc;
		copy.setSender(senderProfile.getIdentifier());
		return copy;
	}
}
