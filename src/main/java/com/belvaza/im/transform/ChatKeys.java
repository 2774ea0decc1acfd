package com.belvaza.im.transform;

/**
 * 聊天相关的 Bundle key，与 ImConstants 中的同名 key 相同
 */
public class ChatKeys {

	public static final String currentChatUserIdKey = ImConstants.currentChatUserIdKey;
}
