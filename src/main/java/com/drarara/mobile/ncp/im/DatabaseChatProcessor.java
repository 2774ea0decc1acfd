/*
 * Handles instant-messaging events for the chat service, both one-to-one and group. Chat messages
 * are converted to ChatMessageInfo, stored through ChatMessageDao and announced to the UI by
 * Android broadcasts; a notification is added when the user is not viewing that conversation.
 * Group operations (create, add, remove, quit, rename) and the server's replies to them update
 * ChatGroupDao records and member counts, then broadcast refresh and result actions. Nearly every
 * method reads the current user's id through LoginUserConverter and uses the DAOs and preference
 * built in setContext, so setContext must run before any processing call.
 */
package com.drarara.mobile.ncp.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.im.transform.FriendInfoConverter;
import com.belvaza.im.transform.ImCache;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.utils.MediaUtils;

import app.chat.task.UnreadSyncThread;
import app.bbs.ChatGroupDao;
import app.bbs.ChatMessageDao;
import app.bbs.FriendDao;
import app.bbs.RecentContactsDao;
import app.bbs.StudentDao;

import java.util.List;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupEntityMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.GroupUserMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;

/**
 * Implements the ChatProcessor callbacks. Besides the Context, the DAOs and the preference object
 * assigned in setContext, an instance keeps no state between calls.
 */
public class DatabaseChatProcessor implements ChatProcessor {

	/**
	 * Stays null until setContext runs; every broadcast in this class goes through it.
	 */
	private Context context = null;
	private RecentContactsDao recentContactsDao;
	private StudentDao studentDao;
	/**
	 * Returned by getChatMessageDao. Some methods use the field directly and others call the
	 * getter, and both reach this same instance.
	 */
	private ChatMessageDao chatDao;
	private ChatGroupDao chatGroupDao;
	/**
	 * Fetched from BeanFactoryHelper in setContext. It supplies the sound settings and the
	 * per-user flag that records whether groups have been synced.
	 */
	private ApplicationPreference mApplicationPreference;
	private FriendDao friendDao;

	/**
	 * Builds the text stored for a one-to-one message. Type 0, and any type other than 101, keeps
	 * the raw message. Type 101 goes through MediaUtils.parseImageUrl and stores the extracted
	 * URL, or null when that result is empty.
	 */
	public String chatMessageProcess(ChatMessage chatMessage) {
		if (chatMessage.getType() == 0) {
			return chatMessage.getMessage();
		} else if (chatMessage.getType() == 101) {
			// 处理好友图片类型
			String message = chatMessage.getMessage();
			String imgUrl = MediaUtils.parseImageUrl(message);
			Log.i("DatabaseChatProcessor", "玩校聊天，获取的图片URL：" + imgUrl);
			// Double negative: this branch is taken when the parsed URL is null or empty.
			if (!StringUtils.isNotEmpty(imgUrl)) {
				return null;
			}
			return imgUrl;
		} else {
			return chatMessage.getMessage();
		}

	}

	/**
	 * Splits on whether the sender is the user whose chat screen is open. If so, the message is
	 * stored as read and pushed to that screen. Otherwise it is stored unread, a new-message
	 * broadcast goes out, a notification follows unless the message center is in the foreground,
	 * and the message center is refreshed. Both paths then update or add the sender in recent
	 * contacts and trigger an unread-count sync.
	 */
	@Override
	public void processChatMessage(ChatMessage chatMessage,
			String currentChatUserId, String currentCatalog) {
		LogUtils.logDebug("currentChatUserId = " + currentChatUserId
				+ ", charMessage = " + chatMessage);
		// 正处于聊天界面，插入已读消息
		if (StringUtils.isNotEmpty(currentChatUserId)
				&& currentChatUserId.equals(chatMessage.getFrom())) {
			// Uses flag 1, read true and statusCall 1; the off-screen path passes false and 0 for
			// the last two.
			ChatMessageInfo msgInfo = transfer(chatMessage, 1, true, 1);
			// The DAO returns the new row id. Copying it onto the entity lets the receiving screen
			// refer to the stored row.
			long msgId = getChatMessageDao().saveAsReadMessage(msgInfo);
			// 更新msg id到实体中 发送到前台
			msgInfo.setId(msgId);
			// 设置头像等
			msgInfo.setUserFaceId(chatMessage.getUserFaceId());
			// transfer does not copy the avatar fields, so they are set here before the entity is
			// broadcast.
			msgInfo.setC(chatMessage.getC());
			msgInfo.setS(chatMessage.getS());
			msgInfo.setUserFace(chatMessage.getUserFace());

			Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgrecv");
			intent.putExtra(ImConstants.chatMsgKey, msgInfo);
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} else {
			// 不在聊天界面，需要插入未读消息记录，并发送通知
			ChatMessageInfo msg = transfer(chatMessage, 1, false, 0);
			getChatMessageDao().saveUnreadMessage(msg);

			// 有新的消息到来，发送广播
			Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgadded");
			context.sendBroadcast(intent);

			boolean openSound;
			String title;
			String content;
			// The empty branch means no notification while the catalog equals the message-center
			// foreground marker. refreshChatMsgCenter below still runs in that case.
			if (!StringUtils.isEmpty(currentCatalog)
					&& currentCatalog
							.equals("CataLog_chatMsgCenter_foreground")) {
				// 在消息页面，不需要显示通知,更新消息界面即可
			} else {
				chatMessage.getFrom().toString();
				LoginUserConverter loginUserConverter = new LoginUserConverter();
				// The sender id goes through Long.parseLong, so a non-numeric From throws
				// NumberFormatException. The name comes from StudentDao first; FriendDao plus
				// FriendInfoConverter is the fallback when no user or no name is found.
				UserInfo userInfo = studentDao.findFirstUserInfo(
						Long.parseLong(chatMessage.getFrom()),
						loginUserConverter.convertCurrentUser().getId());
				if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {
					FriendInfo friendInfo = friendDao.getFriend(
							Long.parseLong(chatMessage.getFrom()),
							loginUserConverter.convertCurrentUser().getId());
					userInfo = new FriendInfoConverter().convert(friendInfo);
				}
				// When neither source yields a name, no notification is shown.
				if (userInfo == null || TextUtils.isEmpty(userInfo.getName())) {
				} else {
					title = userInfo.getName();
					boolean sound = mApplicationPreference.isMessageTipSound();
					// Whenever a LoginUserResult bean exists, its isSoundNotice value replaces the
					// preference's isMessageTipSound.
					LoginUserResult loginUser = BeanFactoryHelper
							.getInstance().getBean(LoginUserResult.class);
					// 如果不为空，优先使用登录用户的铃声设置
					if (loginUser != null) {
						openSound = loginUser.isSoundNotice();
					} else {
						openSound = sound;
					}
					// Type 101 gets a fixed notification text instead of the message body.
					if (chatMessage.getType() == 101) {
						content = "接收到图片消息";
					}else{
						content = chatMessage.getMessage();
					}
					// The sender id is the notification target. The final false marks this as
					// one-to-one; the group path passes true.
					ChatUtils.sendSimpleNotification(context, title, content,
							chatMessage.getFrom(), openSound, false);
				}
			}
			refreshChatMsgCenter();
		}

		LoginUserConverter loginUserConverter = new LoginUserConverter();
		// stuNo is used only when a new contact row has to be inserted.
		String stuNo = studentDao.findStuIdById(loginUserConverter
				.convertCurrentUser().getId(), Long.parseLong(chatMessage
				.getFrom()));
		// The false flag means a non-group contact. An existing contact only has its time updated;
		// a new one is inserted, and the list-refresh broadcast fires only when the insert returns
		// a positive id.
		if (recentContactsDao.existsContact(loginUserConverter
				.convertCurrentUser().getId(), chatMessage.getFrom(), false)) {
			recentContactsDao.updateContactTime(chatMessage.getFrom(),
					loginUserConverter.convertCurrentUser().getId(), false);
		} else {
			long cid = recentContactsDao.insertContact(stuNo,
					chatMessage.getFrom(),
					loginUserConverter.convertCurrentUser().getId(), false);
			if (cid > 0) {
				context.sendBroadcast(new Intent(
						"com.drarara.mobile.ncp.chatmsgcenter.updatemsglist"));
			}
		}

		// 同步未读消息
		UnreadSyncThread.updateUnreadCount(new ContentValues());

	}

	/**
	 * 处理心跳响应.
	 */
	@Override
	public void processHeartBeatConfirm(HeartbeatMessage message) {
		// A heartbeat only triggers a broadcast with an empty-string payload under chatMsgKey;
		// nothing is stored.
		Intent intent = new Intent(
				"com.drarara.mobile.ncp.service.chat.heartbeat_response");
		intent.putExtra(ImConstants.chatMsgKey, "");
		context.sendBroadcast(intent);
	}

	@Override
	public void processReceiveConfirm(ChatRespMessage chatMessage) {
		// The server has confirmed receipt, so the stored row with this msgId is marked sent; no
		// broadcast follows.
		LogUtils.logDebug("消息收到，给服务端发送一个反馈,id: "
				+ chatMessage.getMsgId());
		String msgId = chatMessage.getMsgId();
		getChatMessageDao().markSent(msgId);

	}

	@Override
	public void processSend(ChatMessage chatMessage) {
		LogUtils.logDebug("............ 发送的消息ID: " + chatMessage.getMsgId());
		// The msgId is parsed as a long and cached through ImCache.setCgroupId. A non-numeric id
		// throws NumberFormatException before it is cached.
		ImCache.setCgroupId(Long.parseLong(chatMessage.getMsgId()));
	}

	@Override
	public void processSendConfirm(ChatRespMessage chatMessage) {
		// Marks the row sent before reading it back, so the broadcast carries the updated row.
		String msgId = chatMessage.getMsgId();
		getChatMessageDao().markSent(msgId);
		ChatMessageInfo msg = getChatMessageDao().findByMsgId(msgId);
		// When the row is missing, only a log line is written; the broadcast below is sent either
		// way.
		if (msg == null) {
			LogUtils.logDebug("xxxxxxxxxxxx 未找到发送过的消息，无法广播更新界面: " + msgId);
		}
		Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.send_response");
		intent.putExtra(ImConstants.chatMsgKey, msg);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void processUserAuthenticate(UserBindRespMessage userAuthMsg) {
		LogUtils.logDebug("聊天界面接收到连接返回的用户响应: " + userAuthMsg);
	}

	/**
	 * Follows the same split as processChatMessage, keyed on group id. The open-group path saves
	 * and broadcasts only when fromName is non-null. The off-screen path requires a non-null
	 * sender; it notifies using the local group name, or asks for group data when the group is not
	 * stored locally.
	 */
	@Override
	public void receiveGroupChat(GroupChatMessage chatMessage,
			String currentChatGroupId, String currentCatalog) {
		String groupId = chatMessage.getGid();
		// The current user is resolved once and reused for the sync flag and recent contacts.
		ResLogin_UserBean resLogin_UserBean = new LoginUserConverter()
				.convertCurrentUser();

		// 处于聊天界面，发送广播，无需通知
		if (StringUtils.isNotEmpty(currentChatGroupId) && currentChatGroupId.equals(groupId)) {
			ChatMessageInfo msgInfo = transferToGroupchat(chatMessage,
					1, true, 1);

			if (chatMessage.getFromName() != null) {
				msgInfo.setSendUsername(chatMessage.getFromName());
				msgInfo.setGroup(true);
				msgInfo.setGroupId(groupId);
				// The returned row id is set on the entity so the group screen can refer to the
				// stored row.
				long msgId = getChatMessageDao().saveAsReadMessage(msgInfo);
				msgInfo.setId(msgId);

				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.chat.group_msgrecv");
				intent.putExtra(ImConstants.chatMsgKey, msgInfo);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		} else {
			// 不在聊天界面，保存消息记录 发送广播
			ChatMessageInfo msg = transferToGroupchat(chatMessage,
					1, false, 0);
			if (chatMessage.getFrom() != null) {
				msg.setSendUsername(chatMessage.getFromName());

				msg.setGroup(true);
				msg.setGroupId(groupId);
				getChatMessageDao().saveUnreadMessage(msg);

				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.chat.msgadded");
				context.sendBroadcast(intent);

				// 发送通知
				boolean openSound;
				String nickName;
				chatMessage.getFromName();
				// For notifications, type 101 is shown as a fixed text instead of the body.
				String message = chatMessage.getMessage();
				if (chatMessage.getType() == 101) {
					message = "接收到图片消息";
				}

				// 其他不需要显示通知
				if (StringUtils.isEmpty(currentCatalog)
						|| !currentCatalog
								.equals("CataLog_chatMsgCenter_foreground")) {
					// 查找本地群记录，获取群名称
					ChatGroupInfo gcinfo = chatGroupDao.getGroup(chatMessage.getGid());
					if (gcinfo != null) {
						nickName = gcinfo.getName();
						// Group notifications read isSoundNoticeEnabled from the preference and
						// ignore the login user's sound setting that the one-to-one path prefers.
						boolean sound = mApplicationPreference
								.isSoundNoticeEnabled();
						System.out.print("&&&&&&&&&&&&&&&&&&&&" + sound + "&&&&&&&&&&&&&&&&&&&&");
						openSound = sound;
						// Uses the group id as the notification target; true marks it as a group
						// notification.
						ChatUtils.sendSimpleNotification(context, nickName,
								message, chatMessage.getGid(), openSound, true);
					} else {
						// 找不到本地群记录
						if (!mApplicationPreference.isSynchChatGroup(String
								.valueOf(resLogin_UserBean.getId()))) {
							// 尚未同步过群组，拉取全部群组信息
							Intent loadIntent = new Intent(
									"com.drarara.mobile.ncp.service.group_load");
							loadIntent.putExtra("userId",
									resLogin_UserBean.getId());
							context.sendBroadcast(loadIntent);
						} else {
							if (mApplicationPreference
									.isSynchChatGroup(String
											.valueOf(resLogin_UserBean.getId()))) {
								// 根据groupID进行单独拉取群成员信息。
								Intent loadIntent = new Intent(
										"com.drarara.mobile.ncp.service.group_load_byGid");
								loadIntent.putExtra("gid",
										chatMessage.getGid());
								loadIntent.putExtra("userId",
										resLogin_UserBean.getId());
								context.sendBroadcast(loadIntent);
							}
						}
					}
				}
			}

			// Runs on every off-screen arrival, including when the sender was null and nothing was
			// saved.
			refreshChatMsgCenter();
		}

		// 更新最近联系人列表
		if (!TextUtils.isEmpty(groupId.toString())) {
			if (recentContactsDao.existsContact(
					resLogin_UserBean.getId(), groupId,
					true)) {
				recentContactsDao.updateContactTime(groupId,
						resLogin_UserBean.getId(), true);
			} else {
				long cid = recentContactsDao.insertContact("", groupId,
						resLogin_UserBean.getId(), true);
				if (cid > 0) {
					Intent intent = new Intent(
							"com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
					context.sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Works like processSendConfirm, but returns early when the row is missing, so no group send
	 * response is broadcast in that case.
	 */
	@Override
	public void receiveGroupChatConfirm(GroupChatRespMessage ggcMsg) {
		LogUtils.logDebug("接收到群消息 发送回应，发送成功。");
		String msgId = ggcMsg.getMsgId();
		getChatMessageDao().markSent(msgId);
		ChatMessageInfo msg = getChatMessageDao().findByMsgId(msgId);
		if (msg == null) {
			LogUtils.logDebug("xxxxxxxxxxxx 未找到发送过的消息，无法广播更新界面: " + msgId);
			return;
		}
		Intent intent = new Intent(
				"com.drarara.mobile.ncp.service.chat.group_send_response");
		intent.putExtra(ImConstants.chatMsgKey, msg);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Saves the group only when the result is S_SUCCESS and the reply is addressed to the current
	 * user; a blank gid then throws IllegalArgumentException. The two refresh broadcasts go out
	 * whatever the result. The second carries the members' toString text and C_GROUP_MEMBER as its
	 * type.
	 */
	@Override
	public void receiveGroupLoadByGidResponse(GroupMemberRespMessage gldMessage) {
		short resultI = gldMessage.getResult();
		LoginUserConverter loginUserConverter = new LoginUserConverter();
		if ((resultI == Message.S_SUCCESS.shortValue())
				&& (gldMessage.getTo() == loginUserConverter
						.convertCurrentUser().getId().longValue())) {
			LogUtils.logDebug("拉群群组信息服务端接收成功，客户端响应...");
			// 转换实体 保存数据信息
			if (TextUtils.isEmpty(gldMessage.getGid())) {
				throw new IllegalArgumentException("创建组指令错误：组ID未找到");
			}
			LogUtils.logDebug("拉取到群组信息指令，保存群到数据库...");
			GroupMessage groupMsg = transferToChatGroupInfo(gldMessage);
			// doSaveGroupInfo inserts or updates the group and sets its count to the size of the
			// members list.
			doSaveGroupInfo(groupMsg);
		}
		doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
		doSendBroadcast("group.operate.success",
				gldMessage.getMembers().toString(), Message.C_GROUP_MEMBER.toString());
	}

	/**
	 * Copies gid, admin id and name, group name and members into a GroupMessage, so
	 * doSaveGroupInfo can take data from either message source.
	 */
	public GroupMessage transferToChatGroupInfo(
			GroupMemberRespMessage gldMessage) {
				GroupMessage groupMsg = new GroupMessage();
				groupMsg.setGid(gldMessage.getGid());
				groupMsg.setAdminId(gldMessage.getAdminId());
				groupMsg.setAdminName(gldMessage.getAdminName());
				groupMsg.setGname(gldMessage.getGname());
				groupMsg.setMembers(gldMessage.getMembers());
				return groupMsg;
	}

	/**
	 * For a successful reply to the current user, deletes all of the user's local groups and
	 * rewrites each one from the reply. The sync flag is set true whatever the result, so
	 * afterwards group chats from unknown groups trigger by-gid loads instead of a full load.
	 */
	@Override
	public void receiveGroupLoadResponse(GroupAllRespMessage groupaMsg) {
		short resultI = groupaMsg.getResult();
		LoginUserConverter loginUserConverter = new LoginUserConverter();
		if ((resultI == Message.S_SUCCESS.shortValue())
				&& (groupaMsg.getTo() == loginUserConverter.convertCurrentUser()
						.getId().longValue())) {
			LogUtils.logDebug("群消息服务端接收成功，客户端响应...");
			// Deleting before the loop removes groups missing from the reply; the loop then
			// inserts or updates each group that arrived.
			chatGroupDao.deleteByUser(loginUserConverter
					.convertCurrentUser().getId());
			// 转换实体 保存数据信息
			for (GroupEntityMessage gem : groupaMsg.getGroups()) {
				doSaveGroupInfos(gem);
			}
		}
		mApplicationPreference.setSynchChatGroup(
				String.valueOf(loginUserConverter.convertCurrentUser().getId()), true);
		doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
		doSendBroadcast("group.operate.success",
				Message.C_GROUP_ALL.toString());
	}

	/**
	 * Does nothing until this user's groups have been synced once. It then dispatches on the
	 * operation type; each branch updates local data and sends the group-list refresh, a
	 * system-message refresh and an acknowledgement carrying the msgId.
	 */
	@Override
	public void receiveGroupOperation(GroupMessage groupMsg) {
		LoginUserConverter loginUserConverter = new LoginUserConverter();
		Long uid = loginUserConverter.convertCurrentUser().getId();
		boolean isOk = mApplicationPreference.isSynchChatGroup(String.valueOf(uid));
		if (!isOk)
			return;

		int gOpType = groupMsg.getType();
		String groupId = groupMsg.getGid();
		// Create: a blank gid throws, and the group is saved only when it is not already stored.
		// The branch ends by writing a local system message that announces the creation.
		if (gOpType == GroupMessage.TYPE_CREATE) {
			// 建群消息 本地建群
			if (TextUtils.isEmpty(groupMsg.getGid())) {
				throw new IllegalArgumentException("创建组指令错误：组ID未找到");
			}
			if (chatGroupDao.hasGroup(uid, groupId))
				;
			else {
				// 本地无群信息，插入数据库;
				LogUtils.logDebug("接收到创建群组指令，保存群到数据库...");
				doSaveGroupInfo(groupMsg);
			}

			doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
			refreshUIBroadcast(groupId, "", groupMsg.getMsgId(), GroupMessage.TYPE_CREATE,
					 groupMsg.getFromName());
			Intent intent = new Intent(
					"com.drarara.mobile.ncp.service.group_rec_create_resp");
			intent.putExtra("chat.message.id", groupMsg.getMsgId());
			context.sendBroadcast(intent);

			// 写入本地建群系统消息
			saveTempGroupCreateMsg(uid.toString(), groupMsg.getMsgId(),
					groupId, groupMsg.getGname(), groupMsg.getAdminName());
		} else {
			// Add: if the current user is among the added members, the whole group is requested by
			// gid and the count is left alone. Otherwise the count grows by the list size and the
			// names go out joined with no separator. Example: adding "A" and "B" to a group of 5
			// gives count 7 and gmember "AB".
			if (gOpType == GroupMessage.TYPE_ADD) {
				// 邀请别人入群，对总成员列表进行更新
				List<GroupUserMessage> memList = groupMsg.getMembers();
				boolean hasFound = false;
				String gmember = "";

				for (GroupUserMessage gum : memList) {
					if (gum.getUserId() == uid.longValue()) {
						hasFound = true;
						doSendLoadGroupInfo(groupId);
						break;
					} else {
						gmember = gmember + gum.getName();
					}
				}
				if (!hasFound) {
					ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
					if (cginfo != null) {
						cginfo.setItemCount(cginfo.getItemCount() + memList.size());
						chatGroupDao.updateMemberCount(cginfo, uid);
					}

					refreshUIBroadcast(groupMsg.getGid(), gmember,
							groupMsg.getMsgId(), GroupMessage.TYPE_ADD, groupMsg.getFromName());
				}
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.group_rec_add_resp");
				intent.putExtra("chat.message.id", groupMsg.getMsgId());
				context.sendBroadcast(intent);
				// Only the add branch returns here; every other branch runs to the end of the
				// method.
				return;
			} else if (gOpType == GroupMessage.TYPE_REDUCE) {
				// 踢人出群 对总成员列表进行更新
				// 本地如果无群信息，退出方法
				if (!chatGroupDao.hasGroup(uid, groupId))
					return;
				// Remove: only the first listed member is handled. If that member is the current
				// user, the local group is deleted with no UI refresh; otherwise the count drops
				// by one (for example 6 to 5) and the UI is told who was removed.
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				GroupUserMessage gum = groupMsg.getMembers().get(0);
				if (gum == null)
					return;
				// 被移出的是自己，删除本地群
				if (gum.getUserId() == uid.longValue()) {
					chatGroupDao.deleteGroup(groupId,uid);
				} else {
					cginfo.setItemCount(cginfo.getItemCount() - 1);
					chatGroupDao.updateMemberCount(cginfo, uid);
					refreshUIBroadcast(groupId, gum.getName(),
							groupMsg.getMsgId(), GroupMessage.TYPE_REDUCE,
							groupMsg.getFromName());
				}
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.group_rec_del_resp");
				intent.putExtra("chat.message.id", groupMsg.getMsgId());
				context.sendBroadcast(intent);
			} else if (gOpType == GroupMessage.TYPE_QUIT) {
				// 执行成员离组指令，更新数量或群主
				// 如果是更换群主，则更新群主信息
				if (TextUtils.isEmpty(groupMsg.getGid())) {
					// Quit: a blank gid throws, and a group that is not stored locally ends the
					// method.
					throw new IllegalArgumentException("删除组成员指令错误：组ID未找到");
				}
				if (!chatGroupDao.hasGroup(uid, groupId))
					return;
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				List<GroupUserMessage> members = groupMsg.getMembers();
				cginfo.getAdmin_id();
				if (members == null || !(members.size() > 0)) {

				} else {
					if (cginfo == null) {
						// 如果根据GID找不到群记录则退出；
						LogUtils.logDebug("根据GID无法找到群记录，出现一致性错误，退出方法。GID = "
								+ groupId);
						return;
					}
					// If the member who left was the admin, the admin id and name are replaced by
					// those in the message and the count drops by one, all written through
					// updateAdminInfo. Otherwise only the count drops. With an empty member list
					// the record is left unchanged, but the broadcasts still go out.
					if (members.get(0).getUserId() == cginfo.getAdmin_id()) {
						// 离群的是管理员 需要更换管理员信息
						cginfo.setAdmin_id(groupMsg.getAdminId());
						cginfo.setAdmin_name(groupMsg.getAdminName());
						cginfo.setItemCount(cginfo.getItemCount() - 1);
						chatGroupDao.updateAdminInfo(cginfo,
								loginUserConverter.convertCurrentUser().getId());
					} else {
						// 离群的是普通成员 只需要更新成员数量
						cginfo.setItemCount(cginfo.getItemCount() - 1);// 减去离群成员
						chatGroupDao.updateMemberCount(cginfo, uid);
					}
				}
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				// The leaving member's fromName is passed both as the member and as the operator.
				refreshUIBroadcast(groupId, groupMsg.getFromName(),
						groupMsg.getMsgId(), GroupMessage.TYPE_QUIT, groupMsg.getFromName());

				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.group_rec_quit_resp");
				intent.putExtra("chat.message.id", groupMsg.getMsgId());
				context.sendBroadcast(intent);

			} else if (gOpType == GroupMessage.TYPE_UPDATE) {
				// 管理员修改群名字 不插入离开消息
				if (TextUtils.isEmpty(groupMsg.getGid())) {
					throw new IllegalArgumentException("删除组成员指令错误：组ID未找到");
				}
				// Rename: a group that is not stored locally ends the method; otherwise the name
				// is replaced with gname and saved.
				if (!chatGroupDao.hasGroup(uid, groupId))
					return;
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				cginfo.setName(groupMsg.getGname());

				chatGroupDao.updateGroupName(cginfo, uid);
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				refreshUIBroadcast(groupId, "", groupMsg.getMsgId(), GroupMessage.TYPE_UPDATE,
						groupMsg.getFromName());
				Intent intent = new Intent(
						"com.drarara.mobile.ncp.service.group_rec_modify_resp");
				intent.putExtra("chat.message.id", groupMsg.getMsgId());
				context.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Looks up the operation request stored earlier under this msgId and takes its type and group
	 * id from that row; the reply supplies only its result and msgId here. On success it applies
	 * the matching local change, broadcasts group.operate.success with code 1 to 5 (create, add,
	 * remove, quit, rename) and pushes the stored row with doSendSysMsg. On failure it broadcasts
	 * group.operate.failed with the same code and deletes the stored request row.
	 */
	@Override
	public void receiveGroupOperationResponse(
			GroupRespMessage groupOpRespMessage) {
		short resultI = groupOpRespMessage.getResult();
		String msgId = groupOpRespMessage.getMsgId();
		ChatMessageInfo ginfo = chatDao.findByMsgId(msgId);
		if(ginfo == null){
			LogUtils.logDebug("未找到群聊天记录，后续操作无法处理，忽略该消息: "+msgId);
			return;
		}
		int gOpType = Integer.valueOf(ginfo.getOperateType());
		String groupId = ginfo.getGroupId();
		LoginUserConverter loginUserConverter = new LoginUserConverter();
		long uid = loginUserConverter.convertCurrentUser().getId();
		String uname = loginUserConverter.convertCurrentUser().getName();
		if (resultI == Message.S_SUCCESS.shortValue()) {
			LogUtils.logDebug("群消息服务端接收成功，客户端响应...");
			if (gOpType == GroupMessage.TYPE_CREATE) {
				// 建群消息 本地更新群状态 并且发送广播
				chatGroupDao.updateStatus(ginfo.getGroupId(), loginUserConverter
						.convertCurrentUser().getId());
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				doSendBroadcast("group.operate.success", "1");
				
			} else if (gOpType == GroupMessage.TYPE_ADD) {
				// 自动更新总群数量
				List<GroupUserMessage> mlist = ginfo.getMembers();
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				// The count grows by the number of members stored on the request row.
				cginfo.setItemCount(cginfo.getItemCount() + mlist.size());
				chatGroupDao.updateMemberCount(cginfo, uid);
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				doSendBroadcast("group.operate.success",
						ginfo.getMembers().toString(), "2");
			} else if (gOpType == GroupMessage.TYPE_REDUCE) {
				// 自动更新总群数量
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				cginfo.setItemCount(cginfo.getItemCount() - 1);
				chatGroupDao.updateMemberCount(cginfo, uid);
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				// The removed member's name comes from the first stored member; the current user's
				// name is sent as the operator.
				String uName = ginfo.getMembers().get(0).getName();
				refreshUIBroadcast(ginfo.getGroupId(), uName, msgId, GroupMessage.TYPE_REDUCE, uname);
				doSendBroadcast("group.operate.success",
						ginfo.getMembers().toString(), "3");
			} else if (gOpType == GroupMessage.TYPE_QUIT) {
				// 退群成功，删除本地群信息
				chatGroupDao.deleteGroup(ginfo.getGroupId(), loginUserConverter
						.convertCurrentUser().getId());
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				doSendBroadcast("group.operate.success",
						ginfo.getMembers().toString(), "4");
				LogUtils.logDebug("接收到发送的'退群'申请，删除本地群信息");
			} else if (gOpType == GroupMessage.TYPE_UPDATE) {
				// 修改群名字
				if (!chatGroupDao.hasGroup(uid, groupId)) {
					return;
				}
				ChatGroupInfo cginfo = chatGroupDao.getGroup(groupId);
				// The new group name is read from the stored row's sendUsername field.
				cginfo.setName(ginfo.getSendUsername());
				chatGroupDao.updateGroupName(cginfo, uid);
				doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
				doSendBroadcast("group.operate.success", "5");
			}
			// Runs after every success branch except the rename case that returns early when the
			// group is missing.
			doSendSysMsg(ginfo);
		} else {
			LogUtils.logDebug("群操作服务端返回错误：" + groupOpRespMessage.getMsg());

			if (gOpType == GroupMessage.TYPE_CREATE) {
				// 建群失败，删除本地群
				if(StringUtils.isNotEmpty(groupId)){
					chatGroupDao.deleteGroup(ginfo.getGroupId(), loginUserConverter
						.convertCurrentUser().getId());
				}
				doSendBroadcast("group.operate.failed", "1");
			} else if (gOpType == GroupMessage.TYPE_ADD) {
				doSendBroadcast("group.operate.failed", "2");
				
			} else if (gOpType == GroupMessage.TYPE_REDUCE) {
				doSendBroadcast("group.operate.failed", "3");
			} else if (gOpType == GroupMessage.TYPE_QUIT) {
				doSendBroadcast("group.operate.failed", "4");
			} else if (gOpType == GroupMessage.TYPE_UPDATE) {
				doSendBroadcast("group.operate.failed", "5");
			}
			// The msgId is parsed as a long, and the failed request's row is deleted.
			chatDao.deleteByMsgId(Long.parseLong(msgId));
		}

	}

	/**
	 * 将群操作信息发送回界面
	 */
	public void refreshUIBroadcast(String gid, String gmember,
			String msgId, int opType, String groupOwnerName) {
		// 消息供前台进行更新
		Intent intent = new Intent(
				"com.drarara.mobile.ncp.chatgroup.updatesystmpmsg");
		// groupOwnerName goes under the chatgroup_operate key. The operation type is sent as an
		// int here, while doSendBroadcast sends it as a String under the same key.
		intent.putExtra("gid", gid);
		intent.putExtra("gmember", gmember);
		intent.putExtra("chatgroup_operate", groupOwnerName);
		intent.putExtra("chatgroup_opertype", opType);
		intent.putExtra("chatgroup_msgid", msgId);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);

		
	}

	@Override
	public void sendGroupChat(GroupChatMessage chatMessage) {
		// Caches the outgoing group message's id the same way processSend does for one-to-one
		// messages.
		ImCache.setCgroupId(Long.parseLong(chatMessage.getMsgId()));
	}

	

	@Override
	public void sendGroupChatConfirm(GroupChatRespMessage chatMessage) {
		// Marks the outgoing group message as sent; nothing is broadcast.
		getChatMessageDao().markSent(chatMessage.getMsgId());
	}

	/**
	 * This callback and the two that follow do nothing in this class.
	 */
	@Override
	public void sendGroupLoadCallback() {
		return;
		
	}

	@Override
	public void sendGroupOperation(GroupMessage groupMsg) {
	}

	@Override
	public void sendGroupOperationResponse(GroupRespMessage groupOpRespMessage) {
	}

	// 创建或修改或保存群组信息
	private void doSaveGroupInfo(GroupMessage gldMessage) {
		// 获取当前用户的ID
		long userId = new LoginUserConverter().convertCurrentUser().getId();

		// The group is stored with status 1 and with its count taken from the size of the members
		// list. Only the update path broadcasts the group-list refresh; after an insert, callers
		// send their own.
		ChatGroupInfo groupInfo = new ChatGroupInfo();
		groupInfo.setIndex(gldMessage.getGid());
		groupInfo.setAdmin_id(gldMessage.getAdminId());
		groupInfo.setAdmin_name(gldMessage.getAdminName());
		groupInfo.setName(gldMessage.getGname());
		groupInfo.setUserId(userId);
		groupInfo.setStatus(1);
		groupInfo.setItemCount(gldMessage.getMembers().size());

		if (chatGroupDao.hasGroup(userId, gldMessage.getGid())) {
			chatGroupDao.updateGroup(groupInfo, userId);
			doSendBroadcast("com.drarara.mobile.ncp.friend.updatechatgroup");
		} else {
			chatGroupDao.insertGroup(groupInfo, userId);
		}
	}
	
	// 创建或修改或保存群组信息
		private void doSaveGroupInfos(GroupEntityMessage gldMessage) {
			// 获取当前用户的ID
			long userId = new LoginUserConverter().convertCurrentUser().getId();
			
			// Takes the count from getCount cast to int and copies createTime. No broadcast is
			// sent here, because receiveGroupLoadResponse broadcasts once after its loop.
			ChatGroupInfo groupInfo = new ChatGroupInfo();
			groupInfo.setIndex(gldMessage.getGid());
			groupInfo.setAdmin_id(gldMessage.getAdminId());
			groupInfo.setAdmin_name(gldMessage.getAdminName());
			groupInfo.setName(gldMessage.getGname());
			groupInfo.setUserId(userId);
			groupInfo.setStatus(1);
			groupInfo.setItemCount((int) gldMessage.getCount());
			groupInfo.setCreateTime(gldMessage.getCreateTime());
			
			if (!chatGroupDao.hasGroup(userId, gldMessage.getGid())) {
				chatGroupDao.insertGroup(groupInfo, userId);
			} else {
				chatGroupDao.updateGroup(groupInfo, userId);
			}
		}
	
	/**
	 * Unlike the result broadcasts, this one sets no package.
	 */
	private void refreshChatMsgCenter() {
		Intent intent = new Intent(
				"com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
		context.sendBroadcast(intent);
	}

	/**
	 * 发送广播，后台按群ID拉取群组信息
	 * 
	 * @param gid
	 */
	private void doSendLoadGroupInfo(String gid) {
		LoginUserConverter loginUserConverter = new LoginUserConverter();
		// Uses the same by-gid load action as receiveGroupChat when a group is unknown locally.
		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_load_byGid");
		intent.putExtra("gid", gid);
		intent.putExtra("userId", loginUserConverter
				.convertCurrentUser().getId());
		context.sendBroadcast(intent);
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setContext(Context context) {
		// Must be called before any processing method. Each call builds new DAO instances and
		// fetches the preference bean again.
		this.context = context;

		mApplicationPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		recentContactsDao = new RecentContactsDao();
		studentDao = new StudentDao();
		chatDao = new ChatMessageDao();
		chatGroupDao = new ChatGroupDao();
		friendDao = new FriendDao();
	}

	/**
	 * Copies the one-to-one fields into a ChatMessageInfo. The message text comes from
	 * chatMessageProcess, and the message type is stored as operateType.
	 */
	public ChatMessageInfo transfer(ChatMessage chatMessage, int msgFlg,
			boolean isRead, int statusCall) {
		ChatMessageInfo info = new ChatMessageInfo();
		info.setMsgId(chatMessage.getMsgId());

		info.setFlg(msgFlg);

		info.setFrom(chatMessage.getFrom());
		info.setTo(chatMessage.getTo());
		// Falls back to D when the send time is not positive. Example: sendTime 0 with D 12345
		// stores 12345.
		long sendTime = chatMessage.getSendTime() > 0 ? chatMessage
				.getSendTime() : chatMessage.getD();
		info.setSendTime(sendTime);
		info.setD(chatMessage.getD());
		info.setRead(isRead);
		info.setStatusCall(statusCall);

		info.setOperateType(chatMessage.getType());
		info.setMessage(chatMessageProcess(chatMessage));

		return info;
	}

	/**
	 * 解析公共数据
	 * @param gmessage
	 * @return
	 */
	
	public GroupMessage transferToChatGroupInfo(
			GroupEntityMessage gmessage) {
		GroupMessage groupMsg = new GroupMessage();
		groupMsg.setGid(gmessage.getGid());
		groupMsg.setAdminId(gmessage.getAdminId());
		groupMsg.setAdminName(gmessage.getAdminName());
		groupMsg.setGname(gmessage.getGname());
		groupMsg.setMembers(gmessage.getMembers());
		return groupMsg;
	}
	
	/**
	 * Same mapping as transfer plus the group flag, group id and sender name. The text comes from
	 * groupChatMessageProcess.
	 */
	public ChatMessageInfo transferToGroupchat(GroupChatMessage chatMessage,
			int msgFlg, boolean isRead, int statusCall) {
		ChatMessageInfo info = new ChatMessageInfo();
		info.setMsgId(chatMessage.getMsgId());

		info.setFlg(msgFlg);
		info.setFrom(chatMessage.getFrom());
		info.setSendUsername(chatMessage.getFromName());
		info.setTo(chatMessage.getTo());
		long sendTime = chatMessage.getSendTime() > 0 ? chatMessage
				.getSendTime() : chatMessage.getD();
		info.setSendTime(sendTime);
		info.setD(chatMessage.getD());
		info.setRead(isRead);
		info.setStatusCall(statusCall);

		// 群组消息类型
		info.setGroup(true);
		info.setGroupId(chatMessage.getGid());
		info.setOperateType(chatMessage.getType());
		info.setMessage(groupChatMessageProcess(chatMessage));

		return info;
	}

	/**
	 * Unlike chatMessageProcess, type 101 with an empty message falls to the last branch and
	 * returns it unchanged, so parseImageUrl is called only with non-empty input.
	 */
	public String groupChatMessageProcess(GroupChatMessage chatMessage) {
		if (chatMessage.getType() == 0) {
			return chatMessage.getMessage();
		} else if (chatMessage.getType() == 101
				&& StringUtils.isNotEmpty(chatMessage.getMessage())) {
			// 处理群聊图片类型
			String imgUrl = MediaUtils.parseImageUrl(chatMessage.getMessage());
			if (!StringUtils.isNotEmpty(imgUrl)) {
				return null;
			}
			return imgUrl;
		} else {
			return chatMessage.getMessage();
		}

	}

	public ChatMessageDao getChatMessageDao() {
		return this.chatDao;
	}

	/**
	 * Sends the action with no extras and no package restriction.
	 */
	private void doSendBroadcast(String action) {
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送群操作结果广播
	 * @param action
	 * @param opType
	 */
	private void doSendBroadcast(String action, String opType) {
		// With members null, the gmembers extra is left out and only the operation code is sent.
		doSendBroadcast(action, null, opType);
	}

	/**
	 * 发送群操作结果广播
	 * @param action
	 * @param members
	 * @param opType
	 */
	private void doSendBroadcast(String action, String members,
			String opType) {
		Intent intent = new Intent(action);
		// An empty member string is left out just like null.
		if (StringUtils.isNotEmpty(members)) {
			intent.putExtra("gmembers", members);
		}
		intent.putExtra("chatgroup_opertype", opType);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	// 创建本地群组写入系统消息
	private void saveTempGroupCreateMsg(String uid, String msgId,
			String gid, String gname, String adminName) {
		// Stores a group system message sent from the current user to themself, sharing the
		// operation's msgId. Example: admin "X" creating group "G" gives "X创建了群 G". It is saved
		// through saveFailedMessage on a new DAO instance.
		ChatMessageInfo gmsg = new ChatMessageInfo();
		gmsg.setOperateType(GroupMessage.TYPE_CREATE);
		gmsg.setMessage( String.format("%s创建了群 %s", adminName, gname));
		gmsg.setFrom(uid);
		gmsg.setTo(uid);
		gmsg.setGroup(true);
		gmsg.setMsgId(msgId);
		gmsg.setGroupId(gid);
		ChatMessageDao dao = new ChatMessageDao();
		dao.saveFailedMessage(gmsg);
	}
	
	/**
	 * 将群公共信息发送到前台
	 * @param gmessage
	 */
	public void doSendSysMsg(ChatMessageInfo gmessage) {
		// Reuses the action of the on-screen group chat path, so an open group screen shows this
		// row as it would a newly arrived message.
		Intent intent = new Intent(
				"com.drarara.mobile.ncp.service.chat.group_msgrecv");
		intent.putExtra(ImConstants.chatMsgKey, gmessage);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
