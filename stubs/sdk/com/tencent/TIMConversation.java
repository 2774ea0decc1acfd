package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Not logged in: history is empty and sends fail with TIMManager.ERR_NOT_LOGGED_IN.
 */
public class TIMConversation {

	private final TIMConversationType type;
	private final String peer;
	private TIMMessageDraft draft;

	public TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
		callBack.onSuccess(new ArrayList<TIMMessage>());
	}

	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
		msg.setConversation(this);
		msg.setStatus(TIMMessageStatus.SendFail);
		callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
	}

	public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
		sendMessage(msg, callBack);
	}

	public void setReadMessage() {
	}

	public void setDraft(TIMMessageDraft draft) {
		this.draft = draft;
	}

	public boolean hasDraft() {
		return draft != null;
	}

	public TIMMessageDraft getDraft() {
		return draft;
	}

	public long getUnreadMessageNum() {
		return 0;
	}
}
