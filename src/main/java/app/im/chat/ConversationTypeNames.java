package app.im.chat;

import com.tencent.TIMConversationType;

/**
 * 会话类型码: 0 单聊, 1 群聊, 2 系统; -1 for any other type.
 */
public class ConversationTypeNames {

	public static TIMConversationType fromCode(int code) {
		switch (code) {
		case 0:
			return TIMConversationType.C2C;
		case 1:
			return TIMConversationType.Group;
		case 2:
			return TIMConversationType.System;
		default:
			return TIMConversationType.Invalid;
		}
	}

	public static int fromTimType(TIMConversationType type) {
		if (type == TIMConversationType.C2C) {
			return 0;
		} else if (type == TIMConversationType.Group) {
			return 1;
		} else if (type == TIMConversationType.System) {
			return 2;
		}
		return -1;
	}
}
