/*
 * Turns local broadcasts into outgoing instant-messaging packets for the chat service. onReceive
 * matches the intent action, reads that action's extras and calls one send method per action. Each
 * send method builds a message through MessageFactory and checks the service's network and
 * connection state. It then queues a SendTask on the service's executor, or asks the service to
 * reconnect when the link is down. A group operation is also written to ChatMessageDao under the
 * same generated message id, but only after its task was queued; one-to-one and group chat sends
 * broadcast a failure through ChatUtils instead when they cannot be queued.
 */
package com.drarara.mobile.ncp.im.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.entities.CgroupRltUserInfo;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.drarara.mobile.ncp.im.handler.SendHandler;
import com.drarara.mobile.ncp.im.handler.SendTask;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.service.ChatService;

import app.bbs.ChatMessageDao;

import java.util.ArrayList;
import java.util.List;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.MessageFactory;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.GroupAllMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.GroupUserMessage;

/**
 * 聊天消息发送接收器
 */
public class ChatReceiver extends BroadcastReceiver {

	/**
	 * Same object as chatService, held as a Context for the ChatUtils failure broadcasts.
	 */
	private Context mContext = null;
	/**
	 * Only forwarded into every SendTask; the receiver never calls it itself.
	 */
	private SendHandler sendHandler;
	private ChatService chatService;

	
	/**
	 * The service is stored twice: once as the send gateway and once as the Context used for
	 * failure broadcasts.
	 */
	public ChatReceiver(ChatService chatService, SendHandler sendHandler) {
		this.chatService = chatService;
		this.mContext = chatService;
		this.sendHandler = sendHandler;
	}

	/**
	 * 发送群操作消息
	 */
	private boolean doSendGroupMsg(GroupMessage chatMessage) {
		// When offline it returns false without asking for a reconnect, so callers skip writing
		// the local record.
		if (!chatService.isNetworkConnected()) {
			return false;
		}

		// Returns true only when the task was queued; a disconnected service gets a reconnect
		// request and false, and the message is not kept for a later retry here.
		if (this.chatService.isServiceConnected()) {
			LogUtils.logDebug("启动了一个 群操作消息 任务----> " + chatMessage);
			// The message, handler and service go into the SendTask, which runs later on the
			// service's executor rather than inside onReceive.
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
			return true;
		} else {
			this.chatService.connectService();
			return false;
		}
	}
	
	/**
	 * 发送群操作回执
	 * @param msgId 群操作消息ID
	 */
	private void doSendRecGroupOperateResponse(String msgId){
		// Acknowledges a group operation received from the server by sending a C_GROUP_RESP
		// message carrying that message's id; offline it is dropped, and when disconnected only a
		// reconnect is requested.
		if (!chatService.isNetworkConnected()) {
			return;
		}
		
		if(chatService.isServiceConnected()){
			LogUtils.logDebug("启动 '群组操作' 回执");
			// The factory result is cast, so the C_GROUP_RESP code must yield a GroupRespMessage.
			GroupRespMessage chatMessage = (GroupRespMessage) MessageFactory.create(Message.C_GROUP_RESP);
			chatMessage.setMsgId(msgId);
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
		}else{
			this.chatService.connectService();
		}
	}

	/**
	 * 存当邀请加入组临时群消息
	 * @param sendUser 操作人id
	 * @param messageId 消息ID 
	 * @param groupId 群ID
	 * @param members 群成员
	 */
	private void saveTempGroupAddMemMsg(String sendUser,String messageId,String groupId,List<GroupUserMessage> members){
		// Local record of an invite by the current user; from and to are both the inviter, and the
		// member list is stored with it.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(GroupMessage.TYPE_ADD);
		
		// Names are appended with no separator, e.g. members "Li" and "Wang" give "LiWang" in the
		// text; an empty list gives an empty name part.
		String names="";
		for (GroupUserMessage temp : members) {
			names+=temp.getName();
		}
		
		info.setMessage(String.format("您邀请 %s 加入群 ", names));
		info.setFrom(sendUser);
		info.setTo(sendUser);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		info.setMembers(members);
		
		// A new DAO is made per save, and the record goes through saveFailedMessage with the id of
		// the queued group message.
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}
	
	/**
	 * 保存创建群临时消息
	 * @param sendUser 发送方用户id
	 * @param messageId 消息ID
	 * @param groupId 群ID
	 * @param groupName 群名称
	 */
	private void saveTempGroupCreateMsg(String sendUser,String messageId,String groupId,String groupName){
		// Creation record: from and to are the current user and no member list is stored.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(GroupMessage.TYPE_CREATE);
		info.setMessage(String.format("您创建了群 %s", groupName));
		info.setFrom(sendUser);
		info.setTo(sendUser);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}
	
	/**
	 * 保存移除群成员临时消息
	 * @param receiver 接收移除消息方
	 * @param sendUserId 发送方用户id
	 * @param messageId 消息id
	 * @param groupId 群id
	 * @param members 群成员
	 */
	private void saveTempGroupDelMsg(String receiver,String sendUserId,String messageId,String groupId,List<GroupUserMessage> members){
		// Here to is the receiver argument; sendGroupDelMem passes the current user's id as
		// receiver and the removed member's id as sendUserId.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(GroupMessage.TYPE_REDUCE);
		// Reads only the first member, so members needs at least one entry; sendGroupDelMem always
		// passes a one-element list.
		info.setMessage(String.format("您将 %s 移除群", members.get(0).getName()));
		info.setFrom(sendUserId);
		info.setTo(receiver);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		info.setMembers(members);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}
	
	/**
	 * 保存群修改名称的操作临时消息
	 * @param sendUser 发送方
	 * @param messageId 消息id
	 * @param groupId 修改群名称的群id
	 * @param groupName 修改后的群名称
	 */
	private void saveTempGroupOperateMsg(String sendUser,String messageId,String groupId,String groupName){
		// The new group name is stored both in the message text and as sendUsername.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(GroupMessage.TYPE_UPDATE);
		info.setMessage(String.format("您将群名称修改为 %s", groupName));
		info.setFrom(sendUser);
		info.setTo(sendUser);
		info.setGroup(true);
		info.setSendUsername(groupName);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}

	/**
	 * 保存群操作临时消息
	 * @param sendUser 操作人id
	 * @param messageId 消息id
	 * @param groupId 群id
	 * @param operate 操作类型
	 */
	private void saveTempGroupOperateMsg(String sendUser, String messageId, String groupId, int operate){
		// Keeps only the operation type and ids; no message text is set.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(operate);
		info.setFrom(sendUser);
		info.setTo(sendUser);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}

	/**
	 * 保存群操作临时消息，消息内容为操作类型
	 * @param receiver 接收方
	 * @param sendUser 发送方
	 * @param messageId 消息id
	 * @param groupId 群id
	 * @param operate 操作类型
	 */
	private void saveTempGroupOperateMsg(String receiver, String sendUser, String messageId, String groupId, int operate){
		// Stores the operation code as the message text, e.g. operate 3 gives "3", and sets no
		// operate type.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setMessage(String.valueOf(operate));
		info.setFrom(sendUser);
		info.setTo(receiver);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}
	
	
	/**
	 * 保存退出群聊操作临时消息
	 * @param receiver 接收方
	 * @param sendUserId 退出群的用户id
	 * @param messageId 消息ID
	 * @param groupId 群ID
	 * @param groupName 群名称
	 * @param members 群成员
	 */
	private void saveTempGroupQuitMsg(String receiver,String sendUserId,String messageId,String groupId,String groupName,List<GroupUserMessage> members){
		// Called by sendGroupDelMem with the current user's id as receiver and the quitting user's
		// id as sendUserId.
		ChatMessageInfo info=new ChatMessageInfo();
		info.setOperateType(GroupMessage.TYPE_QUIT);
		info.setMessage(String.format("您退出了群 %s", groupName));
		info.setFrom(sendUserId);
		info.setTo(receiver);
		info.setGroup(true);
		info.setMsgId(messageId);
		info.setGroupId(groupId);
		info.setMembers(members);
		
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(info);
	}
	
	/**
	 * 发送聊天信息
	 */
	private void sendChat(ChatMessageInfo chatInfo) {
		// Copies the broadcast ChatMessageInfo field by field into a C_CHAT message; the info's
		// operate type becomes the message type.
		ChatMessage chatMessage = (ChatMessage) MessageFactory.create(Message.C_CHAT);
		chatMessage.setMessage(chatInfo.getMessage());
		chatMessage.setFrom(chatInfo.getFrom());
		chatMessage.setTo(chatInfo.getTo());
		chatMessage.setMsgId(chatInfo.getMsgId());
		chatMessage.setD(chatInfo.getD());
		chatMessage.setId(chatInfo.getId());
		chatMessage.setType(chatInfo.getOperateType());
		
		
		// Unlike group operations, a chat that cannot be queued is reported back through a failure
		// broadcast carrying the built message.
		if(!chatService.isNetworkConnected()){//判断当前网络是否可用
       	 ChatUtils.sentChatMsgFailBroadcast(this.mContext, chatMessage);
            return;
        }
		
		if (this.chatService.isServiceConnected()) {
			LogUtils.logDebug("启动了一个发送任务----> " + chatMessage.getMessage());
			
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
		} else {
			// The failure is broadcast before the reconnect request, and the message is not queued
			// for the new session.
			ChatUtils.sentChatMsgFailBroadcast(this.mContext, chatMessage);
			this.chatService.connectService();
		}
		
	}

	/**
	 * 向服务器发送群聊创建请求
	 * @param gid 群ID
	 * @param groupName 群名称
	 * @param members 群成员
	 */
	private void sendGroupCreate(String gid,String groupName,List<CgroupRltUserInfo> members){
		// The current user becomes both admin and sender of the new group.
		ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();
		GroupMessage chatMessage = (GroupMessage) MessageFactory.create(Message.C_GROUP);
		// String.valueOf on a String returns it unchanged, and "null" when gid is null.
		chatMessage.setGid(String.valueOf(gid));
		chatMessage.setGname(groupName);
		chatMessage.setAdminId(userInfo.getId());
		chatMessage.setAdminName(userInfo.getName());
		chatMessage.setFrom(userInfo.getId().toString());
		chatMessage.setFromName(userInfo.getName());
		chatMessage.setType(GroupMessage.TYPE_CREATE);
		
		// setMembers is called only for a non-empty list; a null or empty list leaves the members
		// unset.
		if(members!=null&&members.size()>0){
			List<GroupUserMessage> _tempList=new ArrayList<GroupUserMessage>();
			GroupUserMessage temp;
			for(CgroupRltUserInfo user:members){
				temp=new GroupUserMessage();
				temp.setUserId(user.getUserId());
				temp.setName(user.getName());
				_tempList.add(temp);
			}
			chatMessage.setMembers(_tempList);
		}
		
		// The id is the current millisecond clock as a decimal string, and the same string goes to
		// the sent message and the local record.
		String msgId=String.valueOf(System.currentTimeMillis());
		chatMessage.setMsgId(msgId);
		
		// The creation record is written only after the task was queued.
		if(doSendGroupMsg(chatMessage)){
			saveTempGroupCreateMsg(userInfo.getId().toString(), msgId, gid, groupName);
		}
	}
	
	/**
	 * 向服务器发送添加群成员请求
	 * @param gid 群ID
	 * @param groupName 群名称
	 * @param users 要添加的群成员
	 */
	private void sendGroupAddMem(String gid,String groupName,List<CgroupRltUserInfo> users){
		ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();
		GroupMessage chatMessage = (GroupMessage) MessageFactory.create(Message.C_GROUP);
		chatMessage.setGid(String.valueOf(gid));
		chatMessage.setGname(groupName);
		chatMessage.setAdminId(userInfo.getId());
		chatMessage.setAdminName(userInfo.getName());
		chatMessage.setFrom(userInfo.getId().toString());
		chatMessage.setFromName(userInfo.getName());
		chatMessage.setType(GroupMessage.TYPE_ADD);
		
		// Declared outside the check, so when users is null or empty the local record gets an
		// empty list while the message gets no setMembers call.
		List<GroupUserMessage> _tempList=new ArrayList<GroupUserMessage>();
		if(users!=null&&users.size()>0){
			GroupUserMessage temp;
			for(CgroupRltUserInfo user:users){
				temp=new GroupUserMessage();
				temp.setUserId(user.getUserId());
				temp.setName(user.getName());
				_tempList.add(temp);
			}
			chatMessage.setMembers(_tempList);
		}
		
		String msgId=String.valueOf(System.currentTimeMillis());
		chatMessage.setMsgId(msgId);
		
		if(doSendGroupMsg(chatMessage)){
			saveTempGroupAddMemMsg(userInfo.getId().toString(),msgId, gid, _tempList);
		}
	}
	
	/**
	 * 向服务器发送删除群成员或退出群请求
	 * @param gid 群ID
	 * @param groupName 群名称
	 * @param user 被移除或退出的群成员
	 * @param type 3删除群成员，4退出群
	 */
	private void sendGroupDelMem(String gid,String groupName,CgroupRltUserInfo user,int type){
		// user must be non-null, since its id and name become the single member entry.
		ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();
		GroupMessage chatMessage = (GroupMessage) MessageFactory.create(Message.C_GROUP);
		chatMessage.setGid(String.valueOf(gid));
		chatMessage.setGname(groupName);
		chatMessage.setAdminId(userInfo.getId());
		chatMessage.setAdminName(userInfo.getName());
		chatMessage.setFrom(userInfo.getId().toString());
		chatMessage.setFromName(userInfo.getName());
		// type also picks the local record below; onReceive passes TYPE_REDUCE for removal and
		// TYPE_QUIT for quitting.
		chatMessage.setType(type);//3删除群成员，4退出群
		
		List<GroupUserMessage> _tempList=new ArrayList<GroupUserMessage>();
		GroupUserMessage temp;
		temp=new GroupUserMessage();
		temp.setUserId(user.getUserId());
		temp.setName(user.getName());
		_tempList.add(temp);
		chatMessage.setMembers(_tempList);
		
		String msgId=String.valueOf(System.currentTimeMillis());
		chatMessage.setMsgId(msgId);
		
		// Any other type is still sent but writes no local record.
		if(doSendGroupMsg(chatMessage)){
			if(type==GroupMessage.TYPE_REDUCE){
				saveTempGroupDelMsg(userInfo.getId().toString(),String.valueOf(user.getUserId()),msgId, gid, _tempList);
			}else if(type==GroupMessage.TYPE_QUIT){
				saveTempGroupQuitMsg(userInfo.getId().toString(), String.valueOf(user.getUserId()), msgId, gid, groupName, _tempList);
			}
		}
	}
	
	/**
	 * 向服务器发送群修改名称请求
	 * @param gid 群ID
	 * @param groupName 群名称
	 */
	private void sendGroupNameModify(String gid,String groupName){
		// Unlike create and add, no admin id or admin name is set on the rename message.
		ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();
		GroupMessage chatMessage = (GroupMessage) MessageFactory.create(Message.C_GROUP);
		chatMessage.setGid(String.valueOf(gid));
		chatMessage.setGname(groupName);
		chatMessage.setFrom(userInfo.getId().toString());
		chatMessage.setFromName(userInfo.getName());
		chatMessage.setType(GroupMessage.TYPE_UPDATE);
		
		String msgId=String.valueOf(System.currentTimeMillis());
		chatMessage.setMsgId(msgId);
		
		if(doSendGroupMsg(chatMessage)){
			saveTempGroupOperateMsg(userInfo.getId().toString(), msgId, gid, groupName);
		}
	}
	
	
	/**
	 * 发送群聊天信息
	 */
	private void sendGroupChat(ChatMessageInfo chatInfo) {
		// Same copy-and-queue flow as sendChat, but with a C_CHAT_GROUP message that also carries
		// the sender name and group id, and with the group-chat failure broadcast.
		GroupChatMessage chatMessage = (GroupChatMessage) MessageFactory.create(Message.C_CHAT_GROUP);
		chatMessage.setMessage(chatInfo.getMessage());
		chatMessage.setFrom(chatInfo.getFrom());
		chatMessage.setFromName(chatInfo.getSendUsername());
		chatMessage.setTo(chatInfo.getTo());
		chatMessage.setMsgId(chatInfo.getMsgId());
		chatMessage.setD(chatInfo.getD());
		chatMessage.setGid(String.valueOf(chatInfo.getGroupId()));
		chatMessage.setType(chatInfo.getOperateType());
		
		
		if(!chatService.isNetworkConnected()){//判断当前网络是否可用
       	 ChatUtils.sentGroupChatMsgFailBroadcast(this.mContext, chatMessage);
            return;
        }
		
		if (this.chatService.isServiceConnected()) {
			LogUtils.logDebug("启动了一个发送任务----> " + chatMessage.getMessage());
			
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
		} else {
			ChatUtils.sentGroupChatMsgFailBroadcast(this.mContext, chatMessage);
			this.chatService.connectService();
		}
		
	}
	
	
	/**
	 * 发送心跳回应信息
	 */
	private void sendHeartResponse() {
		// Offline, the heartbeat response is simply skipped, and no reconnect is requested.
		if (!this.chatService.isNetworkConnected()) {
			return;
		}
		if (this.chatService.isServiceConnected()) {
			LogUtils.logDebug("启动了一个心跳 回执");
			// Queues the shared static heartbeatResponseMessage instead of building a new message.
			this.chatService.getExecutor().execute(new SendTask(ChatService.heartbeatResponseMessage, this.sendHandler,this.chatService));
		} else {
			this.chatService.connectService();
		}
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		LogUtils.logDebug("+++++++ 聊天接收器: " + aIntent.getAction());
		// One if/else chain over the action string; each branch reads only its own extras and
		// calls one send method.
		final String action = aIntent.getAction();
		
		//聊天信息发送广播
		if (action.equals("com.drarara.mobile.ncp.service.chat.msgsend")) {
			// Without the chat extra, the broadcast is ignored.
			if(aIntent.hasExtra(ImConstants.chatMsgKey)) {
				final ChatMessageInfo chatInfo = (ChatMessageInfo) aIntent.getSerializableExtra(ImConstants.chatMsgKey);
				sendChat(chatInfo);
			}
		}
		//消息发送心跳 回执
		else if (action.equals("com.drarara.mobile.ncp.service.chat.heartbeat_response")) {
			sendHeartResponse();
		}
		//组聊群创建广播
		else if(action.equals("com.drarara.mobile.ncp.service.group_create")){
			LogUtils.logDebug("。。。。。。接收到'创建群'广播，准备发送数据...");
			String gid=aIntent.getStringExtra("gid");
			String gname=aIntent.getStringExtra("gname");
			String gmembers=aIntent.getStringExtra("gmembers");

			// gmembers is JSON array text that fastjson parses into CgroupRltUserInfo objects.
			sendGroupCreate(gid,gname,JSON.parseArray(gmembers,CgroupRltUserInfo.class));
		}
		
		//组聊群删除成员广播
		else if(aIntent.getAction().equals("com.drarara.mobile.ncp.service.group_del_member")){
			LogUtils.logDebug("。。。。。。接收到'删除群成员'消息，准备发送数据...");
			String gid=aIntent.getStringExtra("gid");
			String gname=aIntent.getStringExtra("gname");
			// The removed member arrives as one Serializable object under "gmember", not as JSON
			// text like the create and add actions.
			CgroupRltUserInfo gmembers=(CgroupRltUserInfo) aIntent.getSerializableExtra("gmember");

			sendGroupDelMem(gid, gname, gmembers,GroupMessage.TYPE_REDUCE);
		}
		
		//组聊群添加成员广播
		else if(aIntent.getAction().equals("com.drarara.mobile.ncp.service.group_add_member")){
			LogUtils.logDebug("。。。。。。接收到'添加群成员'消息，准备发送数据...");
			String gid=aIntent.getStringExtra("gid");
			String gname=aIntent.getStringExtra("gname");
			String gmembers=aIntent.getStringExtra("gmembers");

			sendGroupAddMem(gid,gname,JSON.parseArray(gmembers,CgroupRltUserInfo.class));
		}
		
		//回执---接收完“创建群”指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_rec_create_resp")){
			LogUtils.logDebug("处理完'创建群指令'，向服务端发送完成回应");
			// All five receipt actions hand the "chat.message.id" extra to
			// doSendRecGroupOperateResponse.
			String submsgId=aIntent.getStringExtra("chat.message.id");
			doSendRecGroupOperateResponse(submsgId);
		}
		
		//回执---接收完“添加群成员”指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_rec_add_resp")){
			LogUtils.logDebug("处理完'添加群成员指令'，向服务端发送完成回应");
			doSendRecGroupOperateResponse(aIntent.getStringExtra("chat.message.id"));
		}
		
		//回执---接收完“退出群”指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_rec_quit_resp")){
			LogUtils.logDebug("处理完'退出群指令'，向服务端发送完成回应");
			doSendRecGroupOperateResponse(aIntent.getStringExtra("chat.message.id"));
		}
		
		//回执---接收完“删除群成员”指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_rec_del_resp")){
			LogUtils.logDebug("处理完'添加群成员指令'，向服务端发送完成回应");
			doSendRecGroupOperateResponse(aIntent.getStringExtra("chat.message.id"));
		}
		
		//回执---接收完“修改群名称”指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_rec_modify_resp")){
			LogUtils.logDebug("处理完'修改群名称指令'，向服务端发送完成回应");
			doSendRecGroupOperateResponse(aIntent.getStringExtra("chat.message.id"));
		}
		
		//组聊群发送聊天消息广播
		else if(action.equals("com.drarara.mobile.ncp.service.group_send_chat") 
				&& aIntent.hasExtra(ImConstants.chatMsgKey)) {
			LogUtils.logDebug("发送群聊天消息一次");
			final ChatMessageInfo chatInfo = (ChatMessageInfo) aIntent.getSerializableExtra(ImConstants.chatMsgKey);
			sendGroupChat(chatInfo);
		}
		
		//组聊群发送‘获取群信息’指令
		else if(action.equals("com.drarara.mobile.ncp.service.group_load")){
			LogUtils.logDebug("发送群操作消息：从服务端拉取群列表");
			sendGroupLoad();
		}
		
		//组聊群发送成员操作消息(退群)
		else if(aIntent.getAction().equals("com.drarara.mobile.ncp.service.group_quit_member")){
			LogUtils.logDebug("。。。。。。接收到'群成员退出'消息，准备发送数据...");
			String gid=aIntent.getStringExtra("gid");
			String gname=aIntent.getStringExtra("gname");
			// The quitting user's id comes as a long extra that defaults to -1 when absent, while
			// the name is always the current user's.
			long gmembers=aIntent.getLongExtra("gmember", -1);
			
			CgroupRltUserInfo cgroupRltUserInfo = new CgroupRltUserInfo();
			cgroupRltUserInfo.setUserId(gmembers);
			cgroupRltUserInfo.setName((new LoginUserConverter().convertCurrentUser()).getName());

			sendGroupDelMem(gid, gname, cgroupRltUserInfo,GroupMessage.TYPE_QUIT);
		}
		
		//组聊群发送拉取指定群信息消息(String g)
		else if(action.equals("com.drarara.mobile.ncp.service.group_load_byGid")){
			LogUtils.logDebug("发送群操作消息：拉取指定群组信息");
			
			String g=aIntent.getStringExtra("gid");
			
			// An empty or missing gid throws IllegalArgumentException out of onReceive instead of
			// sending anything.
			if(StringUtils.isEmpty(g)){
				throw new IllegalArgumentException("not found gid.");
			}
			sendGroupLoadByGid(g);
		}
		
		//组聊群发送修改群名称操作(String gid,String groupName)
		else if(action.equals("com.drarara.mobile.ncp.service.group_modifyname")){
			LogUtils.logDebug("发送群操作消息：修改群名称");
			
			String gid=aIntent.getStringExtra("gid");
			String groupName=aIntent.getStringExtra("gname");
			
			// Only gid is checked; a missing group name is passed on as null.
			if(StringUtils.isEmpty(gid)){
				throw new IllegalArgumentException("not found gid.");
			}
			sendGroupNameModify(gid,groupName);
		}
		
	}
	
	
	/**
	 * 群组操作消息：从服务端加载群信息列表
	 */
	private void sendGroupLoad(){
		// Asks the server for the current user's full group list; no local record is written.
		if (!chatService.isNetworkConnected()) {
			return;
		}
		
		if (this.chatService.isServiceConnected()) {
			final GroupAllMessage chatMessage = (GroupAllMessage) MessageFactory.create(Message.C_GROUP_ALL);
			ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();

			// setFrom gets the user id object directly here, whereas group operations pass its
			// string form.
			chatMessage.setFrom(userInfo.getId());
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
		}else{
			this.chatService.connectService();
		}
	}
	
	/**
	 * 群组操作消息：从服务端加载指定群详细信息(gid)
	 */
	private void sendGroupLoadByGid(String g){
		// Same flow as sendGroupLoad, but with a C_GROUP_MEMBER request naming one group by its
		// id.
		if (!chatService.isNetworkConnected()) {
			return;
		}
		
		if (this.chatService.isServiceConnected()) {
			final GroupMemberMessage chatMessage = (GroupMemberMessage) MessageFactory.create(Message.C_GROUP_MEMBER);
			ResLogin_UserBean userInfo=new LoginUserConverter().convertCurrentUser();
			chatMessage.setFrom(userInfo.getId());
			chatMessage.setGid(String.valueOf(g));
			this.chatService.getExecutor().execute(new SendTask(chatMessage, this.sendHandler,this.chatService));
		}else{
			this.chatService.connectService();
		}
	}

}
