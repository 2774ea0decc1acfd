package com.belvaza.imnew.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 *
 * 聊天项 <br/>
 */
public abstract class ChatItem implements Comparable {
	// 消息发送者或群组id
	protected String key;
	protected int type;
	protected ContactProfile contact;

	public String getTitle() {
		if (getContact() != null)
			return getContact().getEmail();
		else
			return "";
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof ChatItem) {
			long res = ((ChatItem) o).getTimestamp() - getTimestamp();
			if (res > 0) {
				return 1;
			} else if (res < 0) {
				return -1;
			} else {
				return 0;
			}
		} else {
			throw new ClassCastException();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		ChatItem item = (ChatItem) obj;
		return key.equals(item.key) && type == item.type;
	}

	public abstract void open(Context context);

	public String getSubtitle() {
		if (getContact() != null)
			return getContact().getTitle();
		else
			return "";
	}

	public abstract String getPreview();

	public abstract long getTimestamp();

	public abstract long getUnreadCount();

	public String getRemark() {
		if (getContact() != null)
			return getContact().getPhone();
		else
			return "";
	}

	public int getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		// 好友
		if (type == 0) {
			if (getContact() != null)
				return getContact().getDisplayName();
			else
				return key;
		// 群组
		} else if (type == 1) {
			return GroupManager.getInstance().getGroupName(key);
		} else {
			return "";
		}
	}

	public ContactProfile getContact() {
		if (contact == null && key != null)
			contact = ContactProfile.createFromKey(key);
		return contact;
	}

	public Drawable getIcon() {
		return null;
	}

	public abstract void refresh();

}
