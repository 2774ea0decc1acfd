/*
 * Handler that turns SendTask results into ChatProcessor calls: each non-negative what code stands
 * for one message type, so obj is cast to that type and passed to the matching processor method.
 * Negative or unknown codes count as a network failure and trigger a failed-send broadcast for the
 * message. The codes here must stay in step with the ones SendTask assigns.
 */
package com.drarara.mobile.ncp.im.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarara.mobile.ncp.im.ChatProcessor;
import com.drarara.mobile.ncp.im.ChatUtils;
import com.beldatix.mobile.core.util.LogUtils;

import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;

/**
 * 处理发送网络消息结果的Handler
 * 
 *
 */
public class SendHandler extends Handler {

	private Context context;
	private ChatProcessor chatProcessor;
	
	public SendHandler(ChatProcessor chatProcessor) {
		this.context = chatProcessor.getContext();
		this.chatProcessor = chatProcessor;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The cast runs before the what code is checked, so every sender must put a network
		// message or null in obj.
		net.drarara.campus.im.message.Message message = (net.drarara.campus.im.message.Message) msg.obj;
		switch (msg.what) {
		case 0:
			chatProcessor.processSend((ChatMessage) message);
			break;
		case 1:
			chatProcessor.processReceiveConfirm((ChatRespMessage)message);
			break;
		// Codes 2 and 4 (heartbeat response and group member message in SendTask) need no
		// follow-up.
		case 2:
			
			break;
		case 3:
			chatProcessor.sendGroupOperation((GroupMessage) message);
			break;
		case 4:
			break;
		case 5:
			chatProcessor.sendGroupChat((GroupChatMessage)message);
			break;
		case 6:
			chatProcessor.sendGroupOperationResponse((GroupRespMessage) message);
			break;
		case 7:
			chatProcessor.sendGroupChatConfirm((GroupChatRespMessage)message);
			break;
		case 8:
			chatProcessor.sendGroupLoadCallback();
			break;
		default://网络连接出错
			ChatUtils.sentChatMsgFailBroadcast(context, message);
			// Only -3, which SendTask uses when the service is not bound, gets an extra log line;
			// -2 and -9 fall to the default branch.
			switch (msg.what) {
			case -3:
				LogUtils.logDebug("连接消息服务失败，正在尝试重新连接...");
				break;
			default:
				
				break;
			}
			break;
		}
	}
}
