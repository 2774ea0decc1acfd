package com.belvaza.imnew.model;

/**
 *
 * IM聊天消息 <br/>
 */
public abstract class ChatMessage2 {

	private boolean expired;

	public boolean isExpired() {
		return expired;
	}

	public void updateExpiry(ChatMessage2 msg) {
		expired = msg == null || getTimestamp() - msg.getTimestamp() > 60000;
	}

	protected ContactProfile contact;

	// 消息发送者或群组id
	public abstract String getKey();

	public abstract String getSender();

	public abstract String getContent();

	public abstract long getTimestamp();

	public abstract int getStatus();

	public abstract ChatItem toChatItem();

	public abstract boolean isRead();

	public ContactProfile getContact() {
		return ContactProfile.createFromKey(getKey());
	}

	public String getName() {
		if (getContact() != null)
			return getContact().getDisplayName();
		else
			return getKey();
	}

	public String getSubtitle() {
		if (getContact() != null)
			return getContact().getEmail();
		else
			return "";
	}

}
