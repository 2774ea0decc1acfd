/*
 * Relays the group send-success broadcast to an open group chat screen. The activity is fixed at
 * construction, and each matching intent's message is passed to its onMessageSent.
 */
package com.drarara.mobile.ncp.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.im.activity.ChatGroupOnlineActivity;
import com.belvaza.im.transform.ImConstants;

public class GroupChatResponseReceiver extends BroadcastReceiver {
	public static final String CHAT_GROUP_SEND_RESPONSE = "com.drarara.mobile.ncp.service.chat.group_send_response";
	private ChatGroupOnlineActivity activity;
	
	public GroupChatResponseReceiver(ChatGroupOnlineActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both conditions must hold: the action equals CHAT_GROUP_SEND_RESPONSE and the extras
		// contain chatMsgKey, whose value is read back as a serialized ChatMessageInfo.
		if(intent.getAction().equals(CHAT_GROUP_SEND_RESPONSE) 
				&& intent.getExtras().containsKey(ImConstants.chatMsgKey)){
			LogUtils.logDebug("........ 收到通知：发送成功，重绘UI");
			activity.onMessageSent((ChatMessageInfo)intent.getSerializableExtra(ImConstants.chatMsgKey));
		}
	}
}
