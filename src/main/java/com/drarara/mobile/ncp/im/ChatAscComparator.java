/*
 * Orders chat messages oldest first; ties on send time go to the smaller id.
 */
package com.drarara.mobile.ncp.im;

import java.util.Comparator;

import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;

/**
 * 聊天记录升序: by send time, then by row id.
 */
public class ChatAscComparator implements Comparator<ChatMessageInfo> {

	@Override
	public int compare(ChatMessageInfo lhs, ChatMessageInfo rhs) {
		if (lhs.getSendTime() != rhs.getSendTime()) {
			return lhs.getSendTime() < rhs.getSendTime() ? -1 : 1;
		}
		// Same time and same id return 0. Time 100 with ids 3 and 5 returns -1.
		return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
	}
}
