/*
 * Runs a background Android service that keeps one long-lived chat connection to a node server and
 * routes traffic both ways. Bound clients send Messenger messages that set the logged-in user and
 * the ids of the open chat and group, while onStartCommand resolves the user into an
 * Authentication, logs into the IM SDK and calls connectService. ConnectTask runs on the
 * two-thread daemon pool; it asks a remote endpoint for the node address, opens a
 * SingleLongConnectService and reports the outcome to connectHandler. Server messages reach
 * IncomingMessageHandler, which acknowledges chat messages and hands each type to the
 * ChatProcessor, and broadcasts matching chatFilter go to ChatReceiver together with sendHandler.
 * The connected flag is shared with CloseHandler and read by isServiceConnected.
 */
package com.belvaza.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.Authentication;
import com.drarara.mobile.ncp.im.ChatProcessor;
import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.DatabaseChatProcessor;
import com.drarara.mobile.ncp.im.NettyPushHandler;
import com.drarara.mobile.ncp.im.SingleLongConnectService;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;
import com.drarara.mobile.ncp.im.handler.CloseHandler;
import com.drarara.mobile.ncp.im.handler.CloseTask;
import com.drarara.mobile.ncp.im.handler.ConnectHandler;
import com.drarara.mobile.ncp.im.handler.SendHandler;
import com.drarara.mobile.ncp.im.handler.SendTask;
import com.drarara.mobile.ncp.im.rec.ChatReceiver;
import com.drarara.mobile.ncp.im.rec.SimpleTelephonyReceiver;
import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.im.transform.ChatServiceRequest;
import com.belvaza.im.transform.ChatServiceResponse;
import com.belvaza.im.transform.ChatServiceResult;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.im.transform.NodeServerInfo;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.SystemUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import app.im.chat.IMManager;
import app.util.NetworkStatus;
import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.MessageFactory;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.HeartbeatRespMessage;
import net.drarara.campus.im.message.impl.ReLoginMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;

/**
 * 系统二级节点聊天连接
 */
public class ChatService extends Service {

	private final static String TAG = ChatService.class.getSimpleName();

	/**
	 * 收到确认消息
	 */
	public static final String chatMessageIdKey = "chat.message.id";
	/**
	 * 两边通信的消息类型
	 */
	public static final int msgLogin = 1;
	/**
	 * Together with msgLogin, these are the what codes ServiceMessageHandler switches on; any
	 * other code falls to the default Handler behaviour.
	 */
	public static final int msgSetChatUser = 2;
	public static final int msgSetWindow = 3;
	/**
	 * 发送聊天消息
	 */
	public static final String chatMsgSendAction = "com.drarara.mobile.ncp.service.chat.msgsend";
	/**
	 * Only actions added to chatFilter in onCreate reach chatReceiver. A new action constant must be
	 * registered there too.
	 */
	public static final String chatHeartbeatResponseAction = "com.drarara.mobile.ncp.service.chat.heartbeat_response";
	/*---------------------------------------添加群组聊天-------------------------------------------------*/

	// 创建群组
	public static final String groupCreateAction = "com.drarara.mobile.ncp.service.group_create";
	public static final String groupCreateRespAction = "com.drarara.mobile.ncp.service.group_create_resp";

	public static final String groupRecCreateAction = "com.drarara.mobile.ncp.service.group_rec_create";
	public static final String groupRecCreateRespAction = "com.drarara.mobile.ncp.service.group_rec_create_resp";

	// 删除群组成员
	public static final String groupDelMemberAction = "com.drarara.mobile.ncp.service.group_del_member";
	public static final String groupRecDelRespAction = "com.drarara.mobile.ncp.service.group_rec_del_resp";
	// 发送群组聊天信息
	public static final String groupSendChatAction = "com.drarara.mobile.ncp.service.group_send_chat";
	// 发送聊天群组成员操作
	public static final String groupSendLeaveAction = "com.drarara.mobile.ncp.service.group_send_leave";
	/**
	 * 邀请群成员入群
	 */
	public static final String groupAddMemberAction = "com.drarara.mobile.ncp.service.group_add_member";
	public static final String groupRecAddRespAction = "com.drarara.mobile.ncp.service.group_rec_add_resp";
	/**
	 * 加载群列表
	 */
	public static final String groupLoadAction = "com.drarara.mobile.ncp.service.group_load";

	/**
	 * 离开群
	 */
	public static final String groupQuitMemberAction = "com.drarara.mobile.ncp.service.group_quit_member";
	public static final String groupRecQuitRespAction = "com.drarara.mobile.ncp.service.group_rec_quit_resp";
	/**
	 * 根据GruopId 加载群成员
	 */
	public static final String groupLoadByGidAction = "com.drarara.mobile.ncp.service.group_load_byGid";
	/**
	 * 更改群名称
	 */
	public static final String groupModifyNameAction = "com.drarara.mobile.ncp.service.group_modifyname";
	public static final String groupRecModifyRespAction = "com.drarara.mobile.ncp.service.group_rec_modify_resp";

	/**
	 * 心跳消息
	 */
	public static final HeartbeatRespMessage heartbeatResponseMessage = (HeartbeatRespMessage) MessageFactory
			.create(Message.C_HEARTBEAT_RESP);

	/**
	 * Refers to the service itself, because field initializers run inside the constructor;
	 * onCreate uses it for NetworkStatus and ConnectHandler, and the incoming handler uses it to
	 * send broadcasts.
	 */
	private Context context = this;
	// 服务器参数
	private String serverIp = "192.168.60.132";
	/**
	 * ConnectTask overwrites serverIp and serverPort with the node server info from the remote
	 * lookup before connecting, and returns without connecting if the lookup yields none.
	 */
	private int serverPort = 8002;

	// 网络连接状态
	private ConnectStatus connectStatus = null;

	// 当前聊天用户id
	private String currentChatUserId = "";
	// 当前聊天组id
	private String currentGroupId = "";

	// 消息入库处理
	private ChatProcessor chatProcessor = null;
	// 身份验证信息
	private Authentication authentication = null;

	// 客户端消息处理
	final Messenger messenger = new Messenger(new ServiceMessageHandler());

	// 线程池
	private ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			// Threads are marked daemon so queued connect, send and close tasks never keep the JVM
			// from exiting on their own.
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});

	// 实际的连接服务
	private SingleLongConnectService connectService = null;
	// 连接标志
	private AtomicBoolean connected = new AtomicBoolean(false);;

	// 连接Handler
	private Handler connectHandler = null;
	// 发送Handler
	private SendHandler sendHandler = null;
	// 关闭Handler
	private CloseHandler closeHandler = null;
	// 消息接收Handler
	private Handler pushHandler = new IncomingMessageHandler();

	// 手机状态监听
	private BroadcastReceiver telephonyReceiver = new SimpleTelephonyReceiver();

	// 广播消息接收器
	private BroadcastReceiver chatReceiver = null;

	/**
	 * Is created with the service instance, which Android constructs on the main thread, so it
	 * handles client messages on the main Looper; msgLogin only copies the user data and does not
	 * start a connection.
	 */
	@SuppressLint("HandlerLeak")
	class ServiceMessageHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case msgLogin: {
				LogUtils.logInfoWithTag(TAG, "--------------------ChatService MSG_LOGIN------------------");
				Bundle data = msg.getData();
				// The user arrives as a JSON string under "user"; fastjson parses it, and copyData
				// writes its fields into the bean returned by convertCurrentUser.
				if (null != data && data.containsKey("user")) {
					ResLogin_UserBean user = JSON.parseObject(data.getString("user"),
							ResLogin_UserBean.class);

					LoginUserConverter userConverter = new LoginUserConverter();
					ResLogin_UserBean currentUser = userConverter.convertCurrentUser();

					currentUser.copyData(user);
				}
			}
				break;
			// 设置当前想要和自己聊天的人的id
			case msgSetChatUser: {
				LogUtils.logInfoWithTag(TAG, "--------------------ChatService MSG_UPDATECURRENTCHATUSERID------------------");
				Bundle data = msg.getData();
				// A missing bundle or key sets the id to null rather than keeping the previous
				// one, so processChatMessage and receiveGroupChat then receive null as the current
				// chat user id.
				if (null != data && data.containsKey(ImConstants.currentChatUserIdKey)) {
					LogUtils.logInfoWithTag(TAG,
							"--------ChatService MSG_UPDATECURRENTCHATUSERID------" + data.getString(ImConstants.currentChatUserIdKey));

					ChatService.this.setCurrentChatUserId(data.getString(ImConstants.currentChatUserIdKey));
				} else {
					ChatService.this.setCurrentChatUserId(null);
				}
			}
				break;
			// 设置当前聊天组id
			case msgSetWindow: {
				LogUtils.logInfoWithTag(TAG, "--------------------ChatService MSG_UPDATECURRENTWINDOW------------------");
				Bundle data = msg.getData();
				// The group id is read under ImConstants.currentChatUserIdKey; without it
				// currentGroupId becomes null, and that null is passed on with each incoming chat
				// and group chat message.
				if (null != data && data.containsKey(ImConstants.currentChatUserIdKey)) {

					LogUtils.logInfoWithTag(TAG,
							"--------ChatService MSG_UPDATECURRENTCHATUSERID------" + data.getString(ImConstants.currentChatUserIdKey));

					ChatService.this.setCurrentGroupId(data.getString(ImConstants.currentChatUserIdKey));
				} else {
					ChatService.this.setCurrentGroupId(null);
				}
			}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	}

	/**
	 * 发送聊天消息接收确认，未连接服务时尝试重新连接
	 * 
	 * @param msgId
	 */
	private void sendChatAck(String msgId) {
		// Without network nothing is sent and no reconnect is tried. With network but no live
		// connection, no ack is sent for this message; only a reconnect is started.
		if (!isNetworkConnected()) {
			LogUtils.logDebug("连接网络失败");
		} else {
			if (isServiceConnected()) {
				ChatRespMessage message = (ChatRespMessage) MessageFactory.create(Message.C_CHAT_RESP);
				message.setMsgId(msgId);

				// The ack is sent from the executor rather than from the calling handler's thread.
				SendTask sendTask = new SendTask(message, sendHandler, this);
				getExecutor().execute(sendTask);

			} else {
				LogUtils.logDebug("未连接服务，系统尝试重新连接。");
				connectService(); // 未连接服务，重新连接
			}
		}
	}

	/**
	 * 发送群聊消息接收确认，未连接服务时尝试重新连接
	 */
	private void sendGroupChatAck(String msgId) {
		// Follows the same flow as sendChatAck, but the ack is a GroupChatRespMessage created from
		// Message.C_CHAT_GROUP_RESP.
		if (!isNetworkConnected()) {
			LogUtils.logDebug("连接网络失败");
		} else {
			if (isServiceConnected()) {
				GroupChatRespMessage message = (GroupChatRespMessage) MessageFactory.create(Message.C_CHAT_GROUP_RESP);
				message.setMsgId(msgId);

				SendTask sendTask = new SendTask(message, sendHandler, this);
				getExecutor().execute(sendTask);

			} else {
				LogUtils.logDebug("未连接服务，系统尝试重新连接。");
				connectService(); // 未连接服务，重新连接
			}
		}
	}

	private void setCurrentChatUserId(String currentChatUserId) {
		this.currentChatUserId = currentChatUserId;
	}

	private void setCurrentGroupId(String groupId) {
		this.currentGroupId = groupId;
	}

	/**
	 * Closes on the caller's thread through ChatUtils, which ConnectTask uses after a failed
	 * connect.
	 */
	private void closeConnectService() {
		ChatUtils.closeConnectService(this.connectService);
	}

	/**
	 * Queues the close on the executor, so onDestroy does not wait for it; closeHandler was built
	 * with the shared connected flag.
	 */
	private void submitCloseTask() {
		this.getExecutor().execute(new CloseTask(this.connectService, this.closeHandler));
	}

	public String getCurrentChatUserId() {
		return currentChatUserId;
	}

	/**
	 * Shared by ConnectTask, the ack SendTasks and CloseTask; with two threads, at most two of
	 * them run at once and the rest wait in the queue.
	 */
	public ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * Network availability means connectStatus.isConnected(). connectStatus is set in onCreate, so
	 * calling this before onCreate throws NullPointerException.
	 */
	public boolean isNetworkConnected() {
		return connectStatus.isConnected();
	}

	/**
	 * Depends on both the current connection object and the flag; connectService and ConnectTask
	 * check it so that a second connection is not opened.
	 */
	public boolean isServiceConnected() {
		return ChatUtils.isServiceConnected(this.connectService, this.connected);
	}

	public void setConnected(boolean b) {
		this.connected.set(b);
	}

	/**
	 * Clients get the Messenger's binder, so their messages go to ServiceMessageHandler; binding
	 * alone never calls connectService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.logInfoWithTag(TAG, "--------------------ChatService onBind------------------");
		return this.messenger.getBinder();
	}

	@Override
	public void onCreate() {
		LogUtils.logDebug("--------------> 聊天服务: onCreate()");

		super.onCreate();
		// The processor is created before the network check, so onStartCommand can call setContext
		// on it even when onCreate returns early.
		chatProcessor = new DatabaseChatProcessor();
		// SendHandler takes the processor's context when it is made
		chatProcessor.setContext(context);

		connectStatus = new NetworkStatus(this.context, true, true);
		// With no network at creation, the three handlers stay null and neither receiver is
		// registered; onDestroy's first unregisterReceiver then throws IllegalArgumentException,
		// which its catch absorbs.
		if (!isNetworkConnected()) {
			return;
		}
		this.connectHandler = new ConnectHandler(this.context);

		this.sendHandler = new SendHandler(this.chatProcessor);
		// closeHandler gets the same AtomicBoolean that isServiceConnected reads, and sendHandler
		// must exist before ChatReceiver is built because the receiver takes it in its
		// constructor.
		this.closeHandler = new CloseHandler(this.connected);

		IntentFilter telephonyFilter = new IntentFilter();
		telephonyFilter.addAction("android.intent.action.ANSWER");
		this.registerReceiver(telephonyReceiver, telephonyFilter);

		chatReceiver = new ChatReceiver(this, this.sendHandler);
		IntentFilter chatFilter = new IntentFilter();

		chatFilter.addAction(chatMsgSendAction);
		chatFilter.addAction(chatHeartbeatResponseAction);

		chatFilter.addAction(groupCreateAction);
		chatFilter.addAction(groupRecCreateRespAction);

		chatFilter.addAction(groupDelMemberAction);
		chatFilter.addAction(groupRecDelRespAction);
		chatFilter.addAction(groupSendChatAction);

		chatFilter.addAction(groupAddMemberAction);
		chatFilter.addAction(groupRecAddRespAction);
		chatFilter.addAction(groupLoadAction);
		chatFilter.addAction(groupQuitMemberAction);
		chatFilter.addAction(groupRecQuitRespAction);
		chatFilter.addAction(groupLoadByGidAction);
		chatFilter.addAction(groupModifyNameAction);
		chatFilter.addAction(groupRecModifyRespAction);

		// RECEIVER_NOT_EXPORTED exists from API 33. With it, only broadcasts from this app reach
		// chatReceiver. Below API 33 the app's own signature permission does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(chatReceiver, chatFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(chatReceiver, chatFilter, SystemApplication.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.logDebug("~~~~~~~~~~~~~~~~~~~~~~~ 调用了chatService.onDestory()");
		// The close is queued before the receivers are unregistered; if any step throws, the rest
		// of the try is skipped and the error is swallowed, so super.onDestroy still runs.
		try {
			submitCloseTask();
			unregisterReceiver(telephonyReceiver);
			unregisterReceiver(chatReceiver);
		} catch (final Throwable e) {

		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfoWithTag(TAG, "--------------------ChatService onStartCommand------------------");
		LogUtils.logDebug("chatService onStartCommand().");
		// chatProcessor is never null here, because onCreate creates it before any early return.
		chatProcessor.setContext(context);

		// 获取已经登录的身份标记，启动连接
		ResLogin_UserBean user = null;
		// A JSON "user" extra wins; otherwise the user comes from the LoginUserResult bean. A null
		// intent, as on a sticky restart, takes the second branch.
		if (intent != null && intent.hasExtra("user")) {
			ResLogin_UserBean userbean = JSON.parseObject(intent.getStringExtra("user"), ResLogin_UserBean.class);
			System.out.println("onStartCommand登陆传递UserId===" + userbean.getId());
			LoginUserConverter userConverter = new LoginUserConverter();
			user = userConverter.convertCurrentUser();

			user.copyData(userbean);
			LogUtils.logInfoWithTag(TAG, String.format("---------ChatService hasExtra---%s--%s--", user.getName(), user.getId()));
		} else {
			LoginUserResult currentUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			LoginUserConverter userConverter = new LoginUserConverter();
			user = userConverter.convert(currentUser);

			LogUtils.logInfoWithTag(TAG, "--------------------ChatService hasExtra -- no ------------------");
		}
		// Authentication is replaced only when id and customId are both non-null; otherwise the
		// field keeps any value from an earlier start command.
		if (user != null && user.getId() != null && user.getCustomId() != null) {
			this.authentication = new Authentication(user.getId(), user.getCustomId());

			LogUtils.logDebug("chatService启动得到了用户信息: " + this.authentication.getUserId());
		} else {
			LogUtils.logDebug("xxxxxxxxxxx 未获得当前登录用户，聊天服务出现异常");
		}

		// 腾讯云通信随聊天服务登录: the SDK is set up once, the login runs on every start command.
		if (this.authentication != null) {
			if (IMManager.getInstance() == null) {
				IMManager.init(getApplication());
				IMManager.getInstance().initPush();
				IMManager.getInstance().initSdk();
			}
			IMManager.getInstance().startLogin();
		}

		// Called on every start whether or not a user was found; ConnectTask then ends by itself
		// if it cannot get a positive user id.
		connectService();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 开启连接，已连接时不重复连接
	 */
	public synchronized void connectService() {
		// 判断当前用于是否已经长连接
		if (isServiceConnected()) {
			LogUtils.logDebug("已经连接服务，不能重复连接。");
			return;
		}

		// The lock covers only the check and the submit, while the connection is opened later on
		// the executor; ConnectTask checks isServiceConnected again just before creating
		// SingleLongConnectService.
		ConnectTask connectTask = new ConnectTask();
		getExecutor().execute(connectTask);
	}

	/**
	 * @return currentGroupId
	 */
	public String getCurrentGroupId() {
		return currentGroupId;
	}

	public SingleLongConnectService getConnectService() {
		return connectService;
	}

	public AtomicBoolean getConnected() {
		return connected;
	}

	/**
	 * Wrapped in a new NettyPushHandler for each connection. A what of 0 carries a decoded
	 * protocol Message in obj, and any other what is logged along with obj.
	 */
	@SuppressLint("HandlerLeak")
	private class IncomingMessageHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Message message = (Message) msg.obj;
				LogUtils.logDebug("..........handler 接收消息：" + message);
				if (message != null) {
					// Branches are tested in order, so a class matching several goes to the first
					// one; a message matching none is ignored.
					if (message instanceof UserBindRespMessage) {
						// 身份验证反馈
						ChatService.this.chatProcessor.processUserAuthenticate((UserBindRespMessage) message);

					} else if (message instanceof ChatMessage) {
						// 聊天消息
						ChatMessage chatMessage = (ChatMessage) message;
						LogUtils.log(LogUtils.LogType.Info, "+++++++++++++ chatService: 接收到消息：" + chatMessage);

						// 先告诉服务端已经收到消息
						if (chatMessage.getMsgId() != null) {
							sendChatAck(chatMessage.getMsgId());
						}
						// Passes the ids last set through msgSetChatUser and msgSetWindow.
						ChatService.this.chatProcessor.processChatMessage(chatMessage, ChatService.this.currentChatUserId, currentGroupId);

					} else if (message instanceof ChatRespMessage) {// 聊天发送成功消息
						ChatService.this.chatProcessor.processSendConfirm((ChatRespMessage) message);

					} else if (message instanceof HeartbeatMessage) {
						// 心跳消息
						ChatService.this.chatProcessor.processHeartBeatConfirm((HeartbeatMessage) message);
					} else if (message instanceof GroupChatMessage) {
						GroupChatMessage groupChatMessage = (GroupChatMessage) message;

						if (groupChatMessage.getMsgId() != null) {
							sendGroupChatAck(groupChatMessage.getMsgId());
						}
						ChatService.this.chatProcessor.receiveGroupChat((GroupChatMessage) message, ChatService.this.currentChatUserId,
								currentGroupId);
					} else if (message instanceof GroupChatRespMessage) {
						// 消息接收确认
						ChatService.this.chatProcessor.receiveGroupChatConfirm((GroupChatRespMessage) message);
					} else if (message instanceof GroupMessage) {

						ChatService.this.chatProcessor.receiveGroupOperation((GroupMessage) message);
					} else if (message instanceof GroupRespMessage) {
						// 群组操作反馈
						ChatService.this.chatProcessor.receiveGroupOperationResponse((GroupRespMessage) message);
					} else if (message instanceof GroupMemberRespMessage) {
						// 根据群组id加载群成员反馈
						ChatService.this.chatProcessor.receiveGroupLoadByGidResponse((GroupMemberRespMessage) message);
					} else if (message instanceof GroupAllRespMessage) {
						// 加载群组列表反馈
						ChatService.this.chatProcessor.receiveGroupLoadResponse((GroupAllRespMessage) message);
					} else if (message instanceof ReLoginMessage) {

						// Turns a ReLoginMessage into a "belvaza.security.relogin" broadcast from
						// the service context; this handler does not close the connection itself.
						Intent intent = new Intent("belvaza.security.relogin");

						context.sendBroadcast(intent);
						LogUtils.logDebug("发送了强制退出广播。。。。。。。。。。。。。。。");
					}

				}
			} else {
				LogUtils.logDebug("接收消息发生异常: " + msg.obj);
			}

		}
	}

	/**
	 * Runs on the executor, resolving the user id, looking up the node address and connecting if
	 * still unconnected. connectHandler gets what -9 when the network is down, -2 when no node
	 * address comes back or the connect fails, and 0 after a successful connect.
	 */
	private class ConnectTask implements Runnable {

		@Override
		public void run() {
			android.os.Message msg = new android.os.Message();
			if (!isNetworkConnected() && connectHandler != null) {
				msg.what = -9;
				connectHandler.sendMessage(msg);
				return;
			}

			JSONObject user = new JSONObject();
			long userId = 0;
			long customId = 0;
			// Authentication from onStartCommand is preferred; otherwise the id comes from the
			// LoginUserResult bean, and a missing bean ends the task without any handler message.
			if (ChatService.this.authentication != null) {
				userId = ChatService.this.authentication.getUserId();
				customId = ChatService.this.authentication.getCustomId();
			} else {
				LoginUserResult currentUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
				if (currentUser == null) {
					return;
				}
				LoginUserConverter userConverter = new LoginUserConverter();
				ResLogin_UserBean userBean = userConverter.convert(currentUser);
				if (userBean != null) {
					userId = userBean.getId();
					customId = userBean.getCustomId();
				}
			}
			// userId starts at 0, so a user that cannot be converted, or an id of 0, ends the task
			// here, also without a handler message.
			if (userId <= 0) {

				LogUtils.log(LogUtils.LogType.Error, "启动聊天服务时，无法获得当前用户信息，聊天服务未启动!");
				return;
			}

			RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
			BaseLoginServiceRequest servceRequest = new ChatServiceRequest();

			ChatServiceResponse serverResponse = new ChatServiceResponse();
			// Blocks this pool thread on the remote call; serverIp and serverPort are written here
			// and are read only later in this task.
			ChatServiceResult result = remoteAccessor.execute(servceRequest.getRequestMethod(), null, servceRequest.toJsonString(),
					serverResponse);
			if (result != null && result.getNodeServerInfo() != null) {
				NodeServerInfo nodeServerInfo = result.getNodeServerInfo();
				serverIp = nodeServerInfo.getIp();
				serverPort = nodeServerInfo.getPort();
			} else {
				msg.what = -2;
				LogUtils.logDebug("从服务端未得到 '节点地址'");
				if (ChatService.this.connectHandler != null) {
					ChatService.this.connectHandler.sendMessage(msg);
				}
				return;
			}

			LogUtils.logDebug("++++++++++++= 获得节点服务器信息: =======" + serverIp + "===:====" + serverPort + "====");
			// Checked again because another ConnectTask may have connected since connectService
			// checked.
			if (!ChatService.this.isServiceConnected()) { // 连接服务
				connectService = new SingleLongConnectService();

				connectService.setAddress(serverIp, serverPort);
				connectService.setPushHandler(new NettyPushHandler(pushHandler));// 接收消息的处理器
				try {
					// On success compareAndSet sets the flag and leaves it true if it already was;
					// on failure what becomes -2 and the new connection object is closed through
					// ChatUtils. A RemoteException is logged by its message only, and any other
					// exception with its stack trace.
					connectService.connect(userId, SystemUtils.getDeviceUuid(getApplicationContext()));
					System.out.println("获取到设备唯一账号码为-----" + SystemUtils.getDeviceUuid(getApplicationContext()));
					LogUtils.logDebug("+++++++++++++++ 连接通过");
					ChatService.this.connected.compareAndSet(false, true);
				} catch (Exception e) {
					if (e instanceof RemoteException) {
						LogUtils.logDebug("连接聊天服务器 failed: " + e.getLocalizedMessage());
					} else {
						Log.e("connect", "连接失败", e);
					}
					msg.what = -2;
					closeConnectService();
				}

				// msg still holds what 0 on success and -2 on failure; the send is skipped when
				// onCreate never built connectHandler.
				msg.setTarget(connectHandler);
				if (connectHandler != null) {
					connectHandler.sendMessage(msg);
				}

			}

		}
	}

}
