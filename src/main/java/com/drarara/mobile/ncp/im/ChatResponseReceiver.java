/*
 * Relays the service's send-success broadcast to an open one-to-one chat screen. The receiver
 * keeps the activity given at construction and, for a matching intent, hands it the sent message
 * so the UI can be redrawn.
 */
package com.drarara.mobile.ncp.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.im.activity.ChatOnlineActivity;
import com.belvaza.im.transform.ImConstants;

/**
 * 监听器被指定接收发送成功的消息 
 *
 */
public class ChatResponseReceiver extends BroadcastReceiver{
	public static final String CHAT_SEND_RESPONSE = "com.drarara.mobile.ncp.service.chat.send_response";
	private ChatOnlineActivity activity = null;
	
	public ChatResponseReceiver(ChatOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both checks must pass: the action must equal CHAT_SEND_RESPONSE and the extras must hold
		// chatMsgKey, whose value is read back as a serialized ChatMessageInfo.
		if(intent.getAction().equals(CHAT_SEND_RESPONSE) 
				&& intent.getExtras().containsKey(ImConstants.chatMsgKey)){
			LogUtils.logDebug("........ 收到通知：发送成功，重绘UI");
			activity.onSendSuccess((ChatMessageInfo)intent.getSerializableExtra(ImConstants.chatMsgKey));
		}
	}
	
}
