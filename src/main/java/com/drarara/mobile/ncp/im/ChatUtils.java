/*
 * Static helpers for the chat service: they close and test the long connection, build
 * Authentication objects, post chat notifications and broadcast send failures. Both notification
 * methods follow one path. They look up the sender as a group or a person through the DAOs, build
 * an Intent to the matching chat screen, wrap it in a PendingIntent and post it under one fixed
 * notification ID. sendSimpleNotification also checks the login user's chat-notice setting first.
 * The static DAO fields are replaced by fresh instances on every notification call.
 */
package com.drarara.mobile.ncp.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.im.activity.ChatGroupOnlineActivity;
import com.belvaza.im.activity.ChatOnlineActivity;
import com.belvaza.im.activity.ChatOnlineNewActivity;
import com.belvaza.im.transform.FriendInfoConverter;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.utils.AppBranding;

import app.bbs.ChatGroupDao;
import app.bbs.FriendDao;
import app.bbs.StudentDao;

import java.util.concurrent.atomic.AtomicBoolean;

import net.drarara.campus.im.message.Message;

/**
 * 常用工具
 *
 */
public class ChatUtils {
	
	public static final String CHAT_SERVICE_MSGSEND_FAIL = "com.drarara.mobile.ncp.service.chat.msgsend.fail";
	public static final String GROUP_CHAT_SERVICE_MSGSEND_FAIL = "com.drarara.mobile.ncp.service.group.chat.msgsend.fail";
	
	/**
	 * Shared singleton; both notification methods ask it about the "ChatTip" key to decide whether
	 * to add sound.
	 */
	private static WaitThreadManager waitManager = WaitThreadManager.getInstance();
	public static ChatGroupDao cGroupDao=null;
	public static StudentDao studentDao=null;
	public static FriendDao friendDao=null;
	
	/**
	 * All chat notifications use this one ID, so each notify replaces the previous one and only
	 * the latest message stays visible.
	 */
	public static final int DEFAULT_NOTIFICATION_ID = 1563929818;
	
	/**
	 * 关闭连接服务 
	 * @param connService
	 */
	public static final void closeConnectService(SingleLongConnectService connService){
		// Null-safe; any exception from close() is logged and swallowed rather than passed to the
		// caller.
		if(connService != null){
			try {
				connService.close();
			}catch (Exception e) {
				LogUtils.logDebug("重新连接时，关闭连接出现异常: " + e.getMessage());
			}
		}
	}
	
	/**
	 * 创建认证信息对象 
	 * @param uid
	 * @param customID
	 * @return
	 */
	public static final Authentication createAuthentication(final long uid, final long customID){
		// Returns null when either ID is 0, so callers must check the result. For example, uid 42
		// with customID 0 logs the missing customID and gives null.
		if(uid == 0L){
			LogUtils.logDebug("未接收到userID");
			return null;
		}
		
		if(customID == 0L){
			LogUtils.logDebug("未接收到customID");
			return null;
		}
		return new Authentication(uid, customID);
	}
	
	/**
	 * 判断当前  Network 是否可用 
	 * @return
	 */
	public static final boolean isActiveConnected(){
		// Reports the device's network state from the ConnectStatus bean, not the state of the
		// chat connection.
		return BeanFactoryHelper.getInstance().getBean(ConnectStatus.class).isConnected();
	}
	
	public static final boolean isServiceConnected(SingleLongConnectService connService, AtomicBoolean stopFlag){
		return connService != null && connService.isConnected();
	}
	
	public static final void sendChatNotification(Context context, String title, String content, String senderId, boolean isSound, boolean isGroup) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		cGroupDao=new ChatGroupDao();
		studentDao=new StudentDao();
		friendDao=new FriendDao();
		
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userId", senderId);
		i.putExtras(bundle);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		UserInfo userInfo=null;
		FriendInfo friendInfo=null;
		if(isGroup){
			// A group known to the local ChatGroupDao opens ChatGroupOnlineActivity with the group
			// attached; getGroup is queried twice, once for the check and once for the extra.
			if(cGroupDao.getGroup(senderId)!=null){
				i.setClass(context, ChatGroupOnlineActivity.class);
				i.putExtra(ImConstants.groupInfoKey, cGroupDao.getGroup(senderId));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}else{
				// An unknown group sets no target class, only flags that bring an existing task to
				// the front.
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		}else{
			LoginUserConverter userConverter = new LoginUserConverter();
			// senderId must parse as a long, or Long.parseLong throws NumberFormatException; the
			// lookup is scoped to the current login user's ID.
			userInfo=studentDao.findFirstUserInfo(Long.parseLong(senderId), userConverter.convertCurrentUser().getId());
			// A missing user, or one with an empty name, falls back to the friend record converted
			// to UserInfo.
			if(userInfo==null||TextUtils.isEmpty(userInfo.getName())){
				friendInfo=friendDao.getFriend(Long.parseLong(senderId), userConverter.convertCurrentUser().getId());
				FriendInfoConverter changeT2N=new FriendInfoConverter();
				userInfo=changeT2N.convert(friendInfo);
			}
			// When neither record is found, nothing is posted.
			if(userInfo==null){
				return;
			}
			// Routing compares the ID's string form with "66": that sender opens
			// ChatOnlineNewActivity, and every other sender opens ChatOnlineActivity.
			if(userInfo.getID().toString().equals("66")){
				i.setClass(context, ChatOnlineNewActivity.class);
			}else{
				i.setClass(context, ChatOnlineActivity.class);
			}
			i.putExtra(ImConstants.userInfoKey, (Parcelable) userInfo);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		
		Notification n = new Notification(AppBranding.getNotifIcon(context), "接收到好友消息", System.currentTimeMillis());
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, whose extras are overwritten by the newest intent.
		n.contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.extras.putString(Notification.EXTRA_TITLE, title);
		n.extras.putString(Notification.EXTRA_TEXT, content);
		n.number = 1;

		// Sound is added only when isSound is true and isWaiting("ChatTip", 3) returns false;
		// otherwise the notification is silent.
		if (isSound && !waitManager.isWaiting("ChatTip", 3)) {
			n.defaults = Notification.DEFAULT_SOUND;
		}
		notificationManager.notify(DEFAULT_NOTIFICATION_ID, n);
	}
	
	/**
	 * Same steps as sendChatNotification, except for the final check on the chat-notice setting.
	 */
	public static final void sendSimpleNotification(Context context, String title, String content, String senderId, boolean isSound, boolean isGroup) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		cGroupDao=new ChatGroupDao();
		studentDao=new StudentDao();
		friendDao=new FriendDao();
		
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userId", senderId);
		i.putExtras(bundle);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		
		UserInfo userInfo=null;
		FriendInfo friendInfo=null;
		if(isGroup){
			if(cGroupDao.getGroup(senderId)!=null){
				i.setClass(context, ChatGroupOnlineActivity.class);
				i.putExtra(ImConstants.groupInfoKey, cGroupDao.getGroup(senderId));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}else{
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
		}else{
			LoginUserConverter userConverter = new LoginUserConverter();
			userInfo=studentDao.findFirstUserInfo(Long.parseLong(senderId), userConverter.convertCurrentUser().getId());
			if(userInfo==null||TextUtils.isEmpty(userInfo.getName())){
				friendInfo=friendDao.getFriend(Long.parseLong(senderId), userConverter.convertCurrentUser().getId());
				FriendInfoConverter changeT2N=new FriendInfoConverter();
				userInfo=changeT2N.convert(friendInfo);
			}
			if(userInfo==null){
				return;
			}
			if(userInfo.getID().toString().equals("66")){
				i.setClass(context, ChatOnlineNewActivity.class);
			}else{
				i.setClass(context, ChatOnlineActivity.class);
			}
			i.putExtra(ImConstants.userInfoKey, (Parcelable) userInfo);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		
		Notification n = new Notification(AppBranding.getNotifIcon(context), "接收到好友消息", System.currentTimeMillis());
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		n.contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.extras.putString(Notification.EXTRA_TITLE, title);
		n.extras.putString(Notification.EXTRA_TEXT, content);
		n.number = 1;

		if (isSound && !waitManager.isWaiting("ChatTip", 3)) {
			n.defaults = Notification.DEFAULT_SOUND;
		}
		
		// Posts only if the logged-in user's isChatNotice() is true; otherwise the notification
		// built above is dropped.
		if(BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).isChatNotice()){
			notificationManager.notify(DEFAULT_NOTIFICATION_ID, n);
		}
	}
	
	//发送信息发送失败的广播通知
	public static final void sentChatMsgFailBroadcast(Context ctx, Message message){
		// Receivers tell private failures from group failures by the action string; both methods
		// put the failed message under chatMsgKey.
		Intent intent = new Intent(CHAT_SERVICE_MSGSEND_FAIL);
		intent.putExtra(ImConstants.chatMsgKey, message);
		ctx.sendBroadcast(intent);
	}
	
	//发送消息发送失败的广播通知（群）
	public static final void sentGroupChatMsgFailBroadcast(Context ctx, Message message){
		Intent intent = new Intent(GROUP_CHAT_SERVICE_MSGSEND_FAIL);
		intent.putExtra(ImConstants.chatMsgKey, message);
		ctx.sendBroadcast(intent);
	}
}
