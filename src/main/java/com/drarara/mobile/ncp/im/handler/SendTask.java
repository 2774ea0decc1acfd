/*
 * Runnable that sends one network message through the chat service's connection and reports the
 * outcome to a SendHandler as a what code. It first checks for an active connection; if there is
 * none, it posts -9 with no message attached and marks the service disconnected. Otherwise, when
 * the service is bound, it sends the data and maps the message class to codes 0 to 8. A
 * RemoteException marks the service disconnected and gives -2, and an unbound service gives -3.
 */
package com.drarara.mobile.ncp.im.handler;

import com.drarara.mobile.ncp.im.ChatUtils;
import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.service.ChatService;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.HeartbeatRespMessage;

/**
 * 发送消息任务
 * 
 *
 */
public class SendTask implements Runnable {
	
	private SendHandler sendHandler;
	private Message message;
	private ChatService chatService;
	
	public SendTask(Message message, SendHandler sendHandler, ChatService chatService) {
		this.message = message;
		this.sendHandler = sendHandler;
		this.chatService = chatService;
	}

	@Override
	public void run() {
		android.os.Message msg = new android.os.Message();
		
		// This early return leaves obj unset, so the handler gets null for -9.
		if (!ChatUtils.isActiveConnected()) {
			msg.what = -9;
			sendHandler.sendMessage(msg);
			chatService.setConnected(false);
			return;
		}
		
		if (chatService.isServiceConnected()) {
			try {
				LogUtils.logDebug(".............) 调用发送数据：executorServer.execute(new SendTask());");
				chatService.getConnectService().sendData(message);
				// The first matching instanceof branch wins, so if one message class extends
				// another, the earlier branch decides its code.
				if (message instanceof ChatMessage) {
					msg.what = 0;
				} else if (message instanceof ChatRespMessage) {
					msg.what = 1;
				} else if (message instanceof HeartbeatRespMessage) {
					msg.what = 2;
				} else if (message instanceof GroupMessage) {
					msg.what = 3;
				} else if (message instanceof GroupMemberMessage) {
					msg.what = 4;
				} else if (message instanceof GroupChatMessage) {
					msg.what = 5;
				}  else if (message instanceof GroupRespMessage) {
					msg.what = 6;
				}  else if (message instanceof GroupChatRespMessage) {
					msg.what = 7;
				} else if (message instanceof GroupAllMessage) {
					msg.what = 8;
				} else {
					// An unlisted type throws after sendData has run, and the catch takes only
					// RemoteException, so no result is posted.
					throw new UnsupportedOperationException();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				chatService.setConnected(false);
				msg.what = -2;
			}
		} else {
			msg.what = -3;
		}
		// obj is set on every path that reaches here, including -2 and -3, so SendHandler can
		// broadcast the failed message.
		msg.obj = message;
		sendHandler.sendMessage(msg);
	}
}
