package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A conversation of one user in the in-memory IM (ImStore): a sent message is stored in
 * the sender's and in each receiver's conversation (C2C: the peer; Group: the other members),
 * marked sent, and handed to the receivers' new-message listeners; history is read newest first.
 */
public class TIMConversation {

	private final String owner;
	private final TIMConversationType type;
	private final String peer;

	TIMConversation(String owner, TIMConversationType type, String peer) {
		this.owner = owner;
		this.type = type;
		this.peer = peer;
	}

	String getOwner() {
		return owner;
	}

	public String getPeer() {
		return peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	private ImStore.Conversation state(boolean create) {
		return owner == null ? null : ImStore.conversation(owner, type, peer, create);
	}

	/** count messages before last (from the newest when last is null), newest first. */
	public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
		if (!ImStore.isLoggedIn(owner)) {
			ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			return;
		}
		List<TIMMessage> page = new ArrayList<TIMMessage>();
		ImStore.Conversation state = state(false);
		if (state != null) {
			int from = last == null ? state.messages.size() : state.messages.indexOf(last);
			for (int i = from - 1; i >= 0 && page.size() < count; i--) {
				page.add(state.messages.get(i));
			}
		}
		ImStore.answer(callBack, page);
	}

	public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
		send(msg, true, callBack);
	}

	/** Not stored: only a receiver that is here gets it. */
	public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
		send(msg, false, callBack);
	}

	private void send(final TIMMessage msg, boolean store, final TIMValueCallBack<TIMMessage> callBack) {
		msg.setConversation(this);
		msg.setSender(owner);
		ImStore.Group group = type == TIMConversationType.Group ? ImStore.groupOf(owner, peer) : null;
		boolean valid = type == TIMConversationType.C2C ? peer != null && !peer.isEmpty() : group != null;
		if (!ImStore.isLoggedIn(owner) || !valid || msg.getElementCount() == 0) {
			msg.setStatus(TIMMessageStatus.SendFail);
			if (ImStore.isLoggedIn(owner)) {
				ImStore.fail(callBack, ImStore.ERR_INVALID, "no such peer or group, or an empty message");
			} else {
				ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			}
			return;
		}
		msg.setStatus(TIMMessageStatus.Sending);
		msg.setTimestamp(ImStore.now());
		if (store) {
			ImStore.Conversation mine = state(true);
			mine.messages.add(msg);
			mine.time = msg.timestamp();
		}
		List<String> receivers = new ArrayList<String>();
		if (group != null) {
			receivers.addAll(group.members.keySet());
		} else {
			receivers.add(peer);
		}
		receivers.remove(owner);
		for (String receiver : receivers) {
			// the receiver's conversation is with the sender (C2C) or the group
			ImStore.receive(receiver, type, group == null ? owner : peer, msg, store);
		}
		ImStore.later(new Runnable() {
			@Override
			public void run() {
				msg.setStatus(TIMMessageStatus.SendSucc);
				callBack.onSuccess(msg);
			}
		});
	}

	public void setReadMessage() {
		ImStore.Conversation state = state(false);
		if (state != null) {
			state.unread = 0;
		}
	}

	/** Sets or (null) clears the draft; a conversation left with neither messages nor draft goes. */
	public void setDraft(TIMMessageDraft draft) {
		if (draft != null) {
			draft.setTimestamp(ImStore.now());
			ImStore.Conversation state = state(true);
			if (state != null) {
				state.draft = draft;
				state.time = Math.max(state.time, draft.getTimestamp());
			}
			return;
		}
		ImStore.Conversation state = state(false);
		if (state != null) {
			state.draft = null;
			if (state.messages.isEmpty()) {
				ImStore.conversationsOf(owner).remove(ImStore.key(type, peer));
			}
		}
	}

	public boolean hasDraft() {
		return getDraft() != null;
	}

	public TIMMessageDraft getDraft() {
		ImStore.Conversation state = state(false);
		return state == null ? null : state.draft;
	}

	public long getUnreadMessageNum() {
		ImStore.Conversation state = state(false);
		return state == null ? 0 : state.unread;
	}
}
