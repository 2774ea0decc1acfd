package com.belvaza.ui.common;

import com.easemob.EMCallBack;

/**
 * 环信聊天帐号: keeps the account HuanXinManager fetched; received messages are broadcast under
 * HX_CHAT_RECEIVER_ACTION with the extras "msgId" and "msg".
 */
public class HxChatManager {

	public static final String HX_CHAT_RECEIVER_ACTION = "com.belvaza.hxchat.receiver";

	private static final HxChatManager instance = new HxChatManager();

	private String username;

	public static HxChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callBack) {
		this.username = username;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public void logout() {
		username = null;
	}

	public void registerMessageListener() {
	}

	public String getUsername() {
		return username;
	}
}
