/*
 * Runs one chat session over the Easemob SDK and turns SDK messages into EmMessageItem values for
 * a FriendView. The constructor opens a fixed conversation, marks it read and starts a profile
 * load. start() shows the latest messages and listens for the chat broadcast action until stop()
 * unregisters the receiver. sendMessage attaches the logged-in user's visitor details under the
 * "weichat" attribute, stores and sends the message, and refreshes the view from each SDK callback
 * through the handler. It then broadcasts the message, so this session's own receiver appends it
 * to the view.
 */
package app.im.chat.easemob;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.broadcast.BroadcastReceiverCallback;
import com.belvaza.broadcast.BroadcastRegistrar;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.m.EmConversationItem;
import com.belvaza.imnew.model.m.EmMessageItem;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.HxChatManager;
import com.belvaza.utils.TraceLog;

import app.chat.task.UnreadSyncThread;
import app.friend.ui.FriendView;
import app.im.chat.FriendInfoLoader;
import app.im.chat2.ChatSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EasemobChatSession implements ChatSession {

	/**
	 * Number of messages read from the local database for each page.
	 */
	public static final int PAGE_SIZE = 20;

	/**
	 * Created on the thread that builds the session, so SDK callbacks post their view refreshes to
	 * that thread's looper; building the session on a thread without a looper throws.
	 */
	private Handler handler = new Handler();

	private Context context;

	private FriendView listener;

	private String peerId;

	private ChatItem messageList;

	private EMConversation conversation;

	private BroadcastRegistrar receiver;

	public EasemobChatSession(Context context, FriendView listener, String peerId, int typeCode) {
		this.context = context;
		this.listener = listener;
		// The display-name key is this fixed value, not the peerId argument, and the conversation
		// opened below is likewise fixed.
		this.peerId = "66";
		this.conversation = EMChatManager.getInstance().getConversation("kefu_01");
		// markRead uses the conversation field, so this call must come after the getConversation
		// line.
		markRead();
		messageList = new EmConversationItem(conversation);
		List<String> ids = new ArrayList<String>();
		ids.add(this.peerId);
		FriendInfoLoader loader = new FriendInfoLoader();
		// Fetches the profile for the fixed key so getName can resolve a display name; no callback
		// is passed.
		loader.loadFriendInfo(ids, false, null);
	}

	/**
	 * Reads the "weichat" string attribute as JSON; a missing attribute gives an empty object, and
	 * malformed JSON is printed and gives null.
	 */
	private JSONObject parseWeichatExt(EMMessage message) {
		JSONObject ext = null;
		try {
			String ext_common = message.getStringAttribute("weichat", null);
			if (ext_common == null) {
				ext = new JSONObject();
			} else {
				ext = new JSONObject(ext_common);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext;
	}

	@Override
	public ChatItem getMessageList() {
		return messageList;
	}

	@Override
	public void loadMessages(@Nullable ChatMessage2 message) {
		// Without an anchor it shows the messages the conversation already holds in memory,
		// falling back to the first page from the database; with an anchor it loads the page of
		// database messages that continues from that message's id.
		List<EMMessage> msgs;
		if (message == null) {
			msgs = conversation.getAllMessages();
			if (msgs == null || msgs.size() == 0) {
				msgs = conversation.loadMoreMsgFromDB(null, PAGE_SIZE);
			}
		} else { //载入更多消息
			// The anchor must be an EmMessageItem; any other ChatMessage2 makes this cast throw.
			EmMessageItem chatMessage = (EmMessageItem) message;
			msgs = conversation.loadMoreMsgFromDB(chatMessage.getMessageId(), PAGE_SIZE);
		}

		// An empty result in either branch leaves the view untouched.
		if (msgs == null || msgs.size() == 0) {
			return;
		}
		List<ChatMessage2> messages = new ArrayList<>();
		for (EMMessage msg : msgs) {
			messages.add(new EmMessageItem(msg));
		}
		// The messages keep the SDK's order and go above what the view already shows.
		this.listener.prependMessages(messages);
	}

	@Override
	public void saveDraft(ChatMessage2 message) {

	}

	@Override
	public void sendMessage(ChatMessage2 message) {
		EMMessage result = ((EmMessageItem) message).getMessage();
		// Every outgoing message is addressed to the fixed conversation id, however it was built.
		result.setReceipt("kefu_01");
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		JSONObject weichat = parseWeichatExt(result);
		try {
			JSONObject visitor = new JSONObject();
			visitor.put("userNickname", user.getNickname());
			visitor.put("trueName", user.getName());
			visitor.put("qq", "");
			visitor.put("phone", "");
			visitor.put("companyName", user.getCustomName_());
			visitor.put("description", "");
			visitor.put("email", "");
			// The visitor fields are nested under "visitor" inside the weichat object, and empty
			// strings fill the fields the login result does not supply.
			weichat.put("visitor", visitor);
			TraceLog.debug("环信发送用户信息：" + weichat.toString());
			result.setAttribute("weichat", weichat);
		} catch (JSONException e) {
			// If building the JSON fails, the message is still stored and sent without visitor
			// details.
			e.printStackTrace();
		}
		// Added to the conversation before sending, so the refreshMessages calls in the callbacks
		// can show it with its current status.
		conversation.addMessage(result);
		EMChatManager.getInstance().sendMessage(result, new EMCallBack() {
			@Override
			public void onProgress(int code, String message) {
				// Each callback posts to the handler, so refreshMessages runs on the thread that
				// built the session.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.refreshMessages();
					}
				});
			}

			@Override
			public void onError(int i, String s) {
				TraceLog.debug("环信消息发送失败：(" + i + ")" + s);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.refreshMessages();
					}
				});
			}

			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.refreshMessages();
					}
				});
			}
		});
		// The broadcast carries the message under "msg", the key that the receiver registered in
		// start() reads back.
		Intent intent = new Intent();
		intent.putExtra("msg", result);
		intent.setAction(HxChatManager.HX_CHAT_RECEIVER_ACTION);
		context.sendBroadcast(intent);
	}

	@Override
	public void sendOnlineMessage(ChatMessage2 message) {

	}

	@Override
	public void markRead() {
		conversation.markAllMessagesAsRead();
		// After the local unread state is cleared, an unread-count sync starts with empty values.
		UnreadSyncThread.execute(new ContentValues());
	}

	@Override
	public String getName() {
		return ContactProfile.createFromKey(peerId).getDisplayName();
	}

	@Override
	public void start() {
		// The stored messages are shown before the receiver is registered.
		loadMessages(null);
		//接收消息广播
		receiver = new BroadcastRegistrar(context, HxChatManager.HX_CHAT_RECEIVER_ACTION);
		receiver.setListener(new BroadcastReceiverCallback() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EMMessage imMessage = intent.getParcelableExtra("msg");
				EmMessageItem chatMessage = new EmMessageItem(imMessage);
				listener.addMessage(chatMessage);
				// Each message that arrives is marked read, since this conversation is the one on
				// screen.
				markRead();
			}
		});
		receiver.register();
	}

	@Override
	public void stop() {
		// The null check lets stop run safely when start was never called.
		if (receiver != null) {
			receiver.unregister();
		}
	}

}
