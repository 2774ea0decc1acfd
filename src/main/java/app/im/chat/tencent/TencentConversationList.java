/*
 * Builds and maintains the conversation rows shown by a GroupView. loadConversations walks every
 * conversation the Tencent SDK holds, skips system conversations and groups the user is no longer
 * in, and hands the rows to the view. The preview of each row is then filled in separately from
 * that conversation's newest message. Until release() is called, each event from the observables
 * or the broadcast is turned into one matching view call.
 */
package app.im.chat.tencent;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.belvaza.broadcast.BroadcastReceiverCallback;
import com.belvaza.broadcast.BroadcastRegistrar;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.imnew.model.m.EmMessageItem;
import com.belvaza.imnew.model.n.TimConversationItem;
import com.belvaza.imnew.model.n.TimMessageFactory;
import com.belvaza.ui.common.HxChatManager;
import com.belvaza.utils.TraceLog;

import app.friend.ui.GroupView;
import app.im.chat2.ConversationList;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Conversation list fed by Tencent events plus Easemob messages received by broadcast. release()
 * unregisters the broadcast receiver and the event observers.
 */
public class TencentConversationList implements Observer, ConversationList {

	private Context context;

	private GroupView listener;

	private BroadcastRegistrar receiver;

	/**
	 * Subscriptions start in the constructor, so every instance stays registered until release()
	 * runs.
	 */
	public TencentConversationList(Context context, GroupView listener) {
		this.context = context;
		//添加事件监听器监听各种数据消息
		MessageEvent.getInstance().addObserver(this);
		RefreshEvent.getInstance().addObserver(this);
		FriendshipEvent.getInstance().addObserver(this);
		GroupEvent.getInstance().addObserver(this);
		receiver = new BroadcastRegistrar(context, HxChatManager.HX_CHAT_RECEIVER_ACTION);
		receiver.setListener(new BroadcastReceiverCallback() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TraceLog.debug("会话--------接收到环信消息");
				String msgId = intent.getStringExtra("msgId");
				EMMessage imMessage = intent.getParcelableExtra("msg");
				boolean flag = imMessage != null;
				TraceLog.debug("环信----message：" + flag);
				// A broadcast without an EMMessage under "msg" is ignored.
				if(imMessage != null){
					TraceLog.debug("会话--接收到环信消息-----------" + imMessage.getBody());
					EmMessageItem chatMessage = new EmMessageItem(imMessage);
					TencentConversationList.this.listener.updateConversation(chatMessage);
				}
			}
		});
		receiver.register();

		this.listener = listener;
	}

	@Override
	public void loadConversations() {
		List<ChatItem> conversationElems = new ArrayList<ChatItem>();
		long size = TIMManager.getInstance().getConversationCount();
		// Conversations are read by index, from 0 to count minus 1.
		for (long index = 0; index < size; ++index) {
			final TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(index);
			if (conversation.getType() == TIMConversationType.System ||
					(conversation.getType() == TIMConversationType.Group && !GroupManager.getInstance().isInGroup(conversation.getPeer()))) {
				continue;
			}
			// The row is added before its last message is known; the callback updates it later
			// through updateConversation.
			conversationElems.add(new TimConversationItem(conversation));
			//获取会话的最后一条消息显示在会话列表上
			conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
				@Override
				public void onError(int i, String s) {

				}

				@Override
				public void onSuccess(List<TIMMessage> timMessages) {
					if (timMessages.size() > 0) {
						ChatMessage2 message = TimMessageFactory.create(timMessages.get(0));
						listener.updateConversation(message);
					}
				}
			});
		}
		// The full list is handed over after the loop, and the preview callbacks update rows on
		// their own.
		listener.setConversations(conversationElems);
	}

	@Override
	public boolean deleteConversation(int type, String peer) {
		TIMConversationType timtype;
		// Codes 0, 1 and 2 map to C2C, Group and System; any other code returns false without
		// calling the SDK.
		if (type == 0) {
			timtype = TIMConversationType.C2C;
		} else if (type == 1) {
			timtype = TIMConversationType.Group;
		} else if (type == 2) {
			timtype = TIMConversationType.System;
		} else {
			return false;
		}
		// Returns the SDK's result for deleting the conversation together with its local messages.
		return TIMManager.getInstance().deleteConversationAndLocalMsgs(timtype, peer);
	}

	@Override
	public void release() {
		receiver.unregister();
		MessageEvent.getInstance().deleteObserver(this);
		RefreshEvent.getInstance().deleteObserver(this);
		FriendshipEvent.getInstance().deleteObserver(this);
		GroupEvent.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object o) {
		TraceLog.debug("收到通知：" + observable.toString());
		//message
		if (observable instanceof MessageEvent) {
			//在会话界面显示最近消息
			TIMMessage message = (TIMMessage) o;
			// A null event still calls updateConversation, passing null.
			ChatMessage2 chatMessage = message == null ? null : TimMessageFactory.create(message);
			listener.updateConversation(chatMessage);
		} else if (observable instanceof FriendshipEvent) {
			//好友操作
			FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) o;
			TraceLog.debug("收到好友关系通知");
			//好友
			switch (cmd.type) {
				case ADD_REQ:
				case READ_MSG:
				case ADD:
					//监听到好友关系链变更，刷新好友界面
					listener.dismissLoading();
					break;
				case DEL:
					TraceLog.debug("删除好友通知");
					// The DEL payload is a list of ids, and only the first one's conversation is
					// removed.
					List<String> ids = (List<String>) cmd.data;
					listener.removeConversationByKey(ids.get(0));
					break;
			}
		} else if (observable instanceof GroupEvent) {
			//群相关
			GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) o;
			switch (cmd.type) {
				case UPDATE:
				case ADD:
					// For ADD and UPDATE the payload is the group's cache info, which the view
					// uses to refresh that row.
					TIMGroupCacheInfo cacheInfo = (TIMGroupCacheInfo) cmd.data;
					//刷新群列，群名称刷新
					listener.showGroupInfo(cacheInfo);
					break;
				case DEL:
					// For a group DEL the payload is the group id itself.
					String id = (String) cmd.data;
					listener.removeConversationByKey(id);
					break;
			}
		} else if (observable instanceof RefreshEvent) {
			//刷新会话记录
			listener.refreshConversations();
		}
	}
}
