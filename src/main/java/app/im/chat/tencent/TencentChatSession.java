/*
 * Runs one single or group chat over the Tencent IM SDK and feeds a FriendView. The type code
 * selects the conversation type. That type decides whether the constructor preloads the peer's
 * profile or the group members' profiles, and how getName finds a title. start() subscribes this
 * object to the shared MessageEvent and RefreshEvent observables, loads the newest page and shows
 * any saved draft. stop() must be called to unsubscribe, because the observables keep a reference
 * to this session. update() appends a new message only when it belongs to this conversation, and
 * it reloads everything on refresh.
 */
package app.im.chat.tencent;

import android.content.ContentValues;
import android.support.annotation.Nullable;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.imnew.model.n.TimConversationItem;
import com.belvaza.imnew.model.n.TimMessageFactory;
import com.belvaza.imnew.model.n.TimMessageItem;
import com.belvaza.imnew.model.n.TimTextItem;
import com.belvaza.utils.TraceLog;

import app.friend.ui.FriendView;
import app.im.chat.ConversationTypeNames;
import app.im.chat.FriendInfoLoader;
import app.im.chat2.ChatSession;
import app.chat.task.UnreadSyncThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TencentChatSession implements ChatSession, Observer {

	/**
	 * Number of messages requested from the SDK for each page.
	 */
	private final int pageSize = 20;

	private FriendView listener;

	private TIMConversationType chatType;

	private TIMConversation conversation;

	private ChatItem messageList;

	private String peerId;

	public TencentChatSession(FriendView listener, String peerId, int typeCode) {
		this.listener = listener;
		this.peerId = peerId;
		chatType = ConversationTypeNames.fromCode(typeCode);
		if (chatType == TIMConversationType.C2C) {
			TraceLog.verbose("----进入单聊------");
			//加载好友数据
			List<String> ids = new ArrayList<String>();
			ids.add(peerId);
			FriendInfoLoader loader = new FriendInfoLoader();
			loader.loadFriendInfo(ids, false, null);
		} else if (chatType == TIMConversationType.Group) {
			TraceLog.verbose("----进入群聊-------");
			loadGroupMembers(peerId);
		} else {
			TraceLog.verbose("----无法确定聊天类型--------");
		}
		conversation = TIMManager.getInstance().getConversation(chatType, peerId);
		messageList = new TimConversationItem(conversation);
	}

	/**
	 * Fetches the group's member list and then loads the profile of every member id; a failure is
	 * only logged.
	 */
	private void loadGroupMembers(String peerId) {
		TIMGroupManager.getInstance().getGroupMembers(peerId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int i, String s) {
				TraceLog.verbose("获取群成员失败：" + s);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
				if (timGroupMemberInfos != null) {
					TraceLog.verbose("获取群组成员：" + timGroupMemberInfos.size());
					List<String> ids = new ArrayList<String>();
					for (TIMGroupMemberInfo item : timGroupMemberInfos) {
						ids.add(item.getUser());
					}
					FriendInfoLoader loader = new FriendInfoLoader();
					loader.loadFriendInfo(ids, true, null);
				}
			}
		});
	}

	@Override
	public ChatItem getMessageList() {
		return messageList;
	}

	/**
	 * Prevents overlapping page requests: while one is in flight, further loadMessages calls
	 * return at once, and both callbacks clear the flag.
	 */
	private boolean loading = false;

	@Override
	public void loadMessages(@Nullable ChatMessage2 message) {
		if (loading) return;
		loading = true;
		TimMessageItem timmsg = (TimMessageItem) message;
		// A null anchor asks the SDK for the newest page; otherwise the given message serves as
		// the SDK's paging cursor.
		TIMMessage msg = timmsg == null ? null : timmsg.getMessage();
		conversation.getMessage(pageSize, msg, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int i, String s) {
				loading = false;
			}

			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				loading = false;
				List<ChatMessage2> messages = new ArrayList<ChatMessage2>();
				for (TIMMessage timMessage : timMessages) {
					//过滤空消息和已删除的消息
					if (timMessage == null || timMessage.status() == TIMMessageStatus.HasDeleted) {
						continue;
					}
					// Messages for which the factory returns null are dropped.
					ChatMessage2 item = TimMessageFactory.create(timMessage);
					if (item != null) {
						// Inserting each item at index 0 reverses the SDK's order; for example, a
						// page returned as [c, b, a] reaches the view as [a, b, c].
						messages.add(0, item);
					}
				}
				listener.prependMessages(messages);
			}
		});
	}

	@Override
	public void saveDraft(ChatMessage2 message) {
		//设置草稿
		conversation.setDraft(null);
		TimMessageItem timMsg = (TimMessageItem) message;
		// Casting null succeeds, so this null check still comes in time to guard the element
		// access.
		if (message != null && timMsg.getMessage().getElementCount() > 0) {
			TIMMessageDraft draft = new TIMMessageDraft();
			// Copies every element of the message into the draft in its original order.
			for (int i = 0; i < timMsg.getMessage().getElementCount(); ++i) {
				draft.addElem(timMsg.getMessage().getElement(i));
			}
			conversation.setDraft(draft);
		}
	}

	@Override
	public void sendMessage(final ChatMessage2 message) {
		TimMessageItem item = (TimMessageItem) message;
		conversation.sendMessage(item.getMessage(), new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage msg) {
				//发送消息成功后通知所有聊天界面刷新
				MessageEvent.getInstance().onNewMessage(null);
			}

			@Override
			public void onError(int i, String s) {
				// The failure is reported with the original item, so the view can mark the message
				// it concerns.
				listener.onSendError(i, s, message);
			}
		});
		// Posted at once, before the SDK answers, so every observer, including this session, shows
		// the outgoing message straight away.
		MessageEvent.getInstance().onNewMessage(item.getMessage());
	}

	@Override
	public void sendOnlineMessage(final ChatMessage2 message) {
		TimMessageItem item = (TimMessageItem) message;
		// Unlike sendMessage, no MessageEvent is posted here, so the message is not added to any
		// view; success is ignored.
		conversation.sendOnlineMessage(item.getMessage(), new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage orgMsg) {
			}

			@Override
			public void onError(int i, String s) {
				listener.onSendError(i, s, message);
			}
		});
	}

	@Override
	public void markRead() {
		conversation.setReadMessage();
		UnreadSyncThread.execute(new ContentValues());
	}

	@Override
	public String getName() {
		if (chatType == TIMConversationType.C2C) {
			return ContactProfile.createFromKey(peerId).getDisplayName();
		} else if (chatType == TIMConversationType.Group) {
			return GroupManager.getInstance().getGroupName(peerId);
		} else {
			return "";
		}
	}

	@Override
	public void start() {
		//添加消息监听事件，监听聊天消息
		MessageEvent.getInstance().addObserver(this);
		RefreshEvent.getInstance().addObserver(this);
		loadMessages(null);
		//获取草稿信息
		if (conversation.hasDraft()) {
			listener.showDraft(new TimTextItem(conversation.getDraft()));
		}
	}

	@Override
	public void stop() {
		MessageEvent.getInstance().deleteObserver(this);
		RefreshEvent.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object o) {
		//message
		if (observable instanceof MessageEvent) {
			TIMMessage message = (TIMMessage) o;
			ChatMessage2 chatMessage = null;
			if (message != null) {
				// MessageEvent is shared by all sessions, so a message from another peer, or of
				// another type with the same peer, is ignored.
				if (!message.getConversation().getPeer().equals(conversation.getPeer()) ||
						message.getConversation().getType() != conversation.getType()) {
					return;
				}
				chatMessage = TimMessageFactory.create(message);
			}
			// addMessage receives null when the event carries no message.
			listener.addMessage(chatMessage);
			markRead();
		} else if (observable instanceof RefreshEvent) {
			// The view is cleared and the newest page is reloaded; if a load is already in flight,
			// the loading flag skips this reload.
			listener.clearMessages();
			loadMessages(null);
		}
	}

}
