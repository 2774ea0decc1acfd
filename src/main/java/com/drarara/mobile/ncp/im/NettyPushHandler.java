/*
 * Sorts pushed IM protocol messages by their command code and forwards the recognised ones to an
 * Android Handler. onReceivePush casts each Message to the concrete class that matches its code
 * and posts it as the object of an android.os.Message. The handling code therefore runs on the
 * Handler's looper thread. Codes with no branch are logged and dropped.
 */
package com.drarara.mobile.ncp.im;

import android.os.Handler;

import com.beldatix.mobile.core.util.LogUtils;

import net.drarara.campus.im.message.BaseMessage;
import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.ReLoginMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;

public class NettyPushHandler {
	/**
	 * Supplied once at construction; every recognised push is posted to it.
	 */
	private Handler receiveMessageHandler;
	
	public NettyPushHandler(Handler handler) {
		this.receiveMessageHandler = handler;
	}
	
	public void onReceivePush(Message message) {
		LogUtils.logDebug(".......接收到服务端数据: " + message);
		BaseMessage logic = null;
		// Each branch compares the short value of getC() with one Message.C_* constant and casts
		// to the paired class. The cast only narrows the reference, so the same object goes on to
		// the Handler.
		if(message.getC().shortValue() == Message.C_USER_BIND_RESP) {
			logic = (UserBindRespMessage)message;
		}else if(message.getC().shortValue() == Message.C_CHAT) {
			LogUtils.logDebug("接收到是一个 聊天消息");
			logic = (ChatMessage)message;
		}else if(message.getC().shortValue() == Message.C_CHAT_RESP) {
			logic = (ChatRespMessage)message;
			LogUtils.logDebug("接收到一个发送响应，消息发送成功: " + logic);
		}else if(message.getC().shortValue() == Message.C_HEARTBEAT) {
			logic = (HeartbeatMessage)message;
		}else if(message.getC().shortValue() == Message.C_CHAT_GROUP) {
			LogUtils.logDebug("接收到 '群聊天' 消息");
			logic = (GroupChatMessage)message;
		}else if(message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_CHAT_GROUP_RESP)) {
			LogUtils.logDebug("接收到 '群聊天' 响应消息，群消息发送成功");
			logic = (GroupChatRespMessage)message;
		}else if(message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_GROUP)) {
			LogUtils.logDebug("接收到 '群操作' 指令。");
			logic = (GroupMessage)message;
		}else if(message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_GROUP_RESP)) {
			LogUtils.logDebug("接收到 '群操作' 响应消息，操作成功。");
			logic = (GroupRespMessage)message;
		} else if (message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_GROUP_MEMBER)) {
			LogUtils.logDebug("接收到 '群成员获取列表' 响应消息，返回群成员集合。");
			logic = (GroupMemberMessage)message;
		}else if(message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_GROUP_ALL_RESP)) {
			logic = (GroupAllRespMessage)message;
		}else if(message.getC().shortValue() == (net.drarara.campus.im.message.Message.C_GROUP_MEMBER_RESP)){
			logic = (GroupMemberRespMessage)message;
		}else if(message.getC().shortValue() == Message.C_RELOGIN_FLAG) {
			LogUtils.logDebug("第二次（重复）登录通知，需要本客户端退出并终止所有服务。");
			logic = (ReLoginMessage)message;
		}else {
			// Unknown codes leave logic null, and that skips the posting below.
			LogUtils.logDebug("接收到'未知消息'类型: " + message);
		}
		
		android.os.Message msg = new android.os.Message();
		if(logic != null) {
			// Every recognised type uses what = 0, so the Handler must tell them apart by the
			// class of msg.obj, for example ChatMessage versus ReLoginMessage.
			msg.what = 0;
			msg.obj = logic;
			this.receiveMessageHandler.sendMessage(msg);
		}
	}
}
