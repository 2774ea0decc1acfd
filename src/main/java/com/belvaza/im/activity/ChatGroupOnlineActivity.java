/*
 * Shows one group's conversation and keeps it in step with the bound ChatService. On creation a
 * background thread loads the last 15 stored messages and hands them to HistoryLoadHandler, and a
 * pull-down loads older pages of 15 via loadMoreMessages. sendMessage saves each outgoing message,
 * broadcasts it to the service, shows it with status 0 and starts a 25-second SendTimeoutThread;
 * onMessageSent sets status 1 and interrupts that thread, while the timeout path and failure
 * broadcasts set -1. chatReceiver handles incoming messages, send failures and group system
 * events, and ChatService is told the current group id through a Messenger.
 */
package com.belvaza.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.DatabaseChatProcessor;
import com.drarara.mobile.ncp.im.GroupChatResponseReceiver;
import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.transform.ImCache;
import com.belvaza.im.viewpager.ShowAllPictureActivity;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ChatService;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.IconTextItem;
import com.belvaza.ui.widget.QuickActionPopup;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.FileUtils2;
import com.belvaza.utils.MediaUtils;
import com.belvaza.utils.SystemUtils;

import app.bbs.ChatGroupDao;
import app.bbs.ChatMessageDao;
import app.bbs.RecentContactsDao;
import app.chat.list.ChatMessageAdapter;
import app.chat.task.UnreadSyncThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.drarara.campus.im.message.MessageFactory;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupMessage;

/**
 * 群聊对话面板
 */
@SuppressLint("NewApi")
public class ChatGroupOnlineActivity extends BaseChatActivity implements View.OnClickListener, XListView.IXListViewListener {

	/** 群设置 */
	public static final int REQUEST_GROUP_SETTING = 8;

	/**
	 * Action ids of the long-press popup items, compared in the popup's action listener.
	 */
	private static final int MENU_COPY = 1;
	private static final int MENU_DELETE = 2;
	private static final int MSG_TIMEOUT = 7;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_PICK_IMAGE = 3;
	private static final int REQUEST_CAPTURE_IMAGE = 4;

	/**
	 * Broadcast action for group system events; chatReceiver passes its extras to
	 * handleSystemMessage.
	 */
	public static final String ACTION_UPDATE_SYSTEM_MSG = "com.drarara.mobile.ncp.chatgroup.updatesystmpmsg";

	/**
	 * Set to the current time in milliseconds when the camera is chosen, then read by
	 * getCameraImageUri and the capture result, so both build the same "<external
	 * storage>/<millis>.jpg" path.
	 */
	public static String captureFileName;

	/**
	 * Index 0 (gallery) and 1 (camera) match the which values handled in createDialog case 6.
	 */
	protected static final String[] imageSourceOptions = { "选择本地图片", "拍照" };

	// 视图与适配器
	private XListView chatListView;
	/**
	 * Holds every displayed message; status updates find rows by scanning it by id or msgId.
	 */
	private ChatMessageAdapter chatAdapter;

	// 输入框视图
	private EditText inputEditText;

	/**
	 * The group shown, read from the launch intent or restored state; its index is the group id
	 * used for queries, broadcasts and the service.
	 */
	private ChatGroupInfo chatGroupInfo;

	private NotificationManager notificationManager;

	/**
	 * Created in onCreate before initViews, which needs it for history paging and deletion.
	 */
	private ChatMessageDao chatMessageDao;

	private ChatGroupDao chatGroupDao;

	private RecentContactsDao chatSessionDao;

	/**
	 * Size of the last page of older messages, used as the scroll target after it is added.
	 */
	private int lastLoadCount;
	
	private Activity context;

	private LoginUserResult loginUser;
	
	protected Dialog dialog;

	/**
	 * Adapter index of the long-pressed row, read later by the copy and delete actions.
	 */
	private int selectedPosition = 0;

	/**
	 * Fetched at the end of onCreate; sendMessage refuses to send while it reports no connection.
	 */
	private ConnectStatus connectStatus = null;

	private BroadcastReceiver responseReceiver = null;

	/**
	 * Created with the activity, so its posted selection changes run on the main thread.
	 */
	Handler mainHandler = new Handler();

	/**
	 * Receives the first history load from the background thread in initViews.
	 */
	private HistoryLoadHandler historyHandler = new HistoryLoadHandler();

	private SendTimeoutHandler timeoutHandler = new SendTimeoutHandler();

	/**
	 * The most recently started timeout thread; each send or resend replaces it, so onMessageSent
	 * can only interrupt the latest one.
	 */
	private Thread sendThread = null;

	/**
	 * Registered in onCreate for three actions and unregistered in onDestroy.
	 */
	protected BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A received group message is appended and the list scrolled to its last row.
			if (intent.getAction().equals("com.drarara.mobile.ncp.service.chat.group_msgrecv")
					&& intent.hasExtra(ImConstants.chatMsgKey)) {
				final ChatMessageInfo msg = (ChatMessageInfo) intent.getSerializableExtra(ImConstants.chatMsgKey);

				chatAdapter.addMessage(msg);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						chatListView.setSelection(chatAdapter.getCount() - 1);
					}
				});
			} else if (intent.getAction().equals("com.drarara.mobile.ncp.service.group.chat.msgsend.fail")
					&& intent.hasExtra(ImConstants.chatMsgKey)) {
				// A failed send is matched to the adapter row whose database id equals the numeric
				// msgId carried by the failed message; that row is set to -1 in memory and in the
				// database.
				final GroupChatMessage chatMsg = (net.drarara.campus.im.message.impl.GroupChatMessage) intent
						.getSerializableExtra(ImConstants.chatMsgKey);
				for (int i = 0; i < chatAdapter.getCount(); i++) {
					final ChatMessageInfo temp = chatAdapter.getItem(i);
					if (temp.getId() == Long.parseLong(chatMsg.getMsgId())) {
						temp.setStatusCall(-1);
						updateMessageStatus(temp.getId(), temp.getStatusCall());
						chatAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (intent.getAction().equals(ACTION_UPDATE_SYSTEM_MSG) && intent.getExtras() != null) {
				// 系统消息处理
				String groupId = intent.getExtras().getString("gid");
				String gmember = intent.getExtras().getString("gmember");
				int opreatype = intent.getExtras().getInt("chatgroup_opertype");
				String msgId = intent.getExtras().getString("chatgroup_msgid");
				String opreator = intent.getExtras().getString("chatgroup_operate");
				// 更新ui界面
				handleSystemMessage(groupId, gmember, msgId, opreatype, opreator);
			}

		}

	};

	/**
	 * Null until the service connects; sendToService does nothing while it is null.
	 */
	Messenger serviceMessenger = null;

	/**
	 * On connect the current group id is pushed to the service; on disconnect the id is cleared
	 * first, because sendToService returns early once the messenger is null.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			sendToService(chatGroupInfo.getIndex());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			sendToService("");
			serviceMessenger = null;
		}
	};

	private void cancelNotification() {
		notificationManager.cancel(ChatUtils.DEFAULT_NOTIFICATION_ID);
	}

	/**
	 * 取得文件名
	 * 
	 * @param path
	 *            路径描述
	 * @return 短文件名
	 */
	public static String getFileName(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		int splitIndex = path.lastIndexOf(File.separator);
		if (splitIndex == -1) {
			return null;
		}
		return path.substring(splitIndex + 1);
	}

	/**
	 * Removes only the final extension, e.g. "/x/photo.v2.png" gives "photo.v2"; a name with no
	 * dot comes back unchanged.
	 */
	public static String getFileNameWithoutExtension(String path) {
		String fileName = getFileName(path);
		if (StringUtils.isEmpty(fileName)) {
			return null;
		}
		return fileName.replaceAll("[.][^.]+$", "");
	}

	/**
	 * 获取拍摄的图片URI .
	 *
	 * @return 拍摄的图片URI
	 */
	private Uri getCameraImageUri() {
		return getFileUri(new File(Environment.getExternalStorageDirectory(), captureFileName + ".jpg").getPath());
	}

	/**
	 * 初始化视图.
	 */
	private void initViews() {
		// 设置界面标题
		setTitleMessage(chatGroupInfo.getName());

		LogUtils.logDebug("聊天对象ID: " + chatGroupInfo.getIndex());

		// 消息列表视图
		chatListView = (XListView) findViewById(R.id.lvChat);
		// Only pull-down refresh is enabled; onRefresh pages in older messages and onLoadMore is
		// empty.
		chatListView.setRefreshTime("刚刚");
		chatListView.setPullLoadEnable(false);
		chatListView.setPullRefreshEnable(true);
		chatListView.setXListViewListener(this);

		// 消息适配器
		chatAdapter = new ChatMessageAdapter(context,chatGroupInfo);
		// The retry button's tag carries the row index as a string. Image messages (type 101) are
		// switched to their compressed path before rebroadcasting, and a new timeout thread covers
		// the retry.
		chatAdapter.setResendClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = Integer.parseInt((String) v.getTag());
			    ChatMessageInfo retry = chatAdapter.getItem(index);
				if (retry.getOperateType() == 101) {
					try {
						retry.setMessage(FileUtils2.toCompressedPath(retry.getMessage()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent("com.drarara.mobile.ncp.service.group_send_chat");
				intent.putExtra(ImConstants.chatMsgKey, retry);
				sendBroadcast(intent);
				// 重发消息的超时处理
				sendThread = new SendTimeoutThread();
				sendThread.start();
			}
		});
		
		// Opens the picture viewer: every type-101 message path is collected in adapter order and
		// sent as JSON with a "position/total" label, and flag gives the index of the tapped
		// image.
		chatAdapter.setResendListener(new ChatMessageAdapter.OnResendListener() {
			
			@Override
			public void onResend(int position) {
				List<ChatMessageInfo> messages = chatAdapter.getMessages();
				List<String> picList = new ArrayList<String>();
	 			for (ChatMessageInfo message : messages) {
	 				if (message.getOperateType() == 101) {
						picList.add(message.getMessage());
					}
				} 
	 			ChatMessage message = chatAdapter.getItem(position);
	 			int cur = 0;
	 			JSONArray jsonArray = new JSONArray();
	 			for (int i = 0; i < picList.size(); i++) {
					// For three images where the tapped row holds the second path, cur becomes 1
					// and the labels are "1/3", "2/3", "3/3"; with no match cur stays 0, and with
					// duplicate paths the last match wins.
					if (message != null && !TextUtils.isEmpty(message.getMessage()) && picList.get(i).equals(message.getMessage())) {
						cur = i;
					}
	 				JSONObject json = new JSONObject();
	 				json.put("filePath", picList.get(i));
	 				json.put("pictureNum", (i+1)+"/"+picList.size());
	 				jsonArray.add(json);
				}
	 			Intent intent = new Intent(ChatGroupOnlineActivity.this,ShowAllPictureActivity.class);
	 			intent.putExtra("path", jsonArray.toJSONString());
	 			intent.putExtra("flag", cur);
	 			ChatGroupOnlineActivity.this.startActivity(intent);
			}
		});

		chatListView.setAdapter(chatAdapter);

		// 弹出菜单
		final IconTextItem menuCopy = new IconTextItem(MENU_COPY, "拷贝", true);
		final IconTextItem menuDelete = new IconTextItem(MENU_DELETE, "删除");
		final QuickActionPopup actionPopup = new QuickActionPopup(this);
		actionPopup.addItem(menuCopy);
		actionPopup.addItem(menuDelete);
		actionPopup.setActionListener(new QuickActionPopup.ActionListener() {
			@Override
			public void onActionSelected(QuickActionPopup actionPopup, int position, int actionId) {
				// Copy reads the row stored by the long-press handler, not the popup's position
				// argument.
				if (actionId == MENU_COPY) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ChatMessageInfo msg = chatAdapter.getItem(selectedPosition);
					clipboard.setText(msg.getMessage());

					showToastMessage("已复制到剪切板！");
				} else {
					try {
						if (actionId == MENU_DELETE) {
							// 从数据库中删除
							if (chatMessageDao.deleteById(chatAdapter.getItem(selectedPosition).getId())) {
								chatAdapter.removeMessage(selectedPosition);
							}
						}
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				}

			}
		});

		chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before the copy and delete actions use
				// it as an adapter index.
				selectedPosition = position - 1;
				actionPopup.showAtAnchor(view);
				return false;
			}
		});

		// Loads history off the main thread with its own DAO and passes the result through
		// historyHandler, because the handler updates views on the main thread.
		new Thread() {
			@Override
			public void run() {
				ChatMessageDao cmDao = new ChatMessageDao();
				// 获取群历史消息
				try {
					List<ChatMessageInfo> lastMsgList = cmDao.loadGroupConversation(chatGroupInfo.getIndex(),
							loginUser.getId(), 15);
					Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgadded");
					sendBroadcast(intent);

					// 发消息、通知界面更新
					Intent msgIntent = new Intent("com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
					sendBroadcast(msgIntent);

					// what 0 carries the list; what -1 marks an empty result, which
					// HistoryLoadHandler ignores.
					Message msg = new Message();
					if (lastMsgList != null && lastMsgList.size() > 0) {
						msg.what = 0;
						msg.obj = lastMsgList;
					} else {
						LogUtils.logDebug("未加载到历史数据.");
						msg.what = -1;
					}

					historyHandler.sendMessage(msg);

					// An empty ContentValues is passed to the unread-count update after the
					// history load.
					ContentValues cv = new ContentValues();
					UnreadSyncThread.updateUnreadCount(cv);
				} catch (SQLiteException e) {
					e.printStackTrace();
				}

			}
		}.start();

		// 输入框与发送按钮
		inputEditText = (EditText) (findViewById(R.id.chatBottom).findViewById(R.id.bbs_note_post_edit));
		findViewById(R.id.chatBottom).findViewById(R.id.bottom_pic_onclick).setOnClickListener(this);
		findViewById(R.id.chatBottom).findViewById(R.id.btnSendContent).setOnClickListener(this);

	}

	/**
	 * The settings icon opens the group operation screen with the current group; its result comes
	 * back to onActivityResult under REQUEST_GROUP_SETTING.
	 */
	private void initTitleBar() {
		// 设置界面标题
		setBaseBackButtonShow(true);
		this.setBackSetVisiablity(true);
		this.setSetTextViewVisiablity(false);

		setSetImageViewVisiablity(true);
		setHeadSettingImage(R.drawable.icon_cgroup_menu);

		setHeadTitleSetClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ChatGroupOnlineActivity.this, CgroupOperateActivity.class);
				if (chatGroupInfo == null) {
					return;
				}
				intent.putExtra(ImConstants.groupInfoKey, chatGroupInfo);
				startActivityForResult(intent, REQUEST_GROUP_SETTING);
			}
		});
	}

	/**
	 * Pages backwards from the oldest shown row: start is that row's id, or 9000000000000000000
	 * when the list is empty, which sits above any stored id.
	 */
	private void loadMoreMessages() {
		long start = 9000000000000000000L;
		if (chatAdapter.getCount() > 0) {
			start = chatAdapter.getItem(0).getId();
		}

		AsyncTask<String, Integer, List<ChatMessageInfo>> loadTask = new AsyncTask<String, Integer, List<ChatMessageInfo>>() {
			@Override
			protected List<ChatMessageInfo> doInBackground(String... args) {
				try {
					return chatMessageDao.getGroupMessages(args[1], Long.parseLong(args[2]),
							Long.parseLong(args[0]), 15);

				} catch (SQLiteException e) {
					e.printStackTrace();
					return null;
				}

			}

			@Override
			protected void onPostExecute(List<ChatMessageInfo> msgList) {
				super.onPostExecute(msgList);

				// Each loaded message gets an avatar when it is flagged 1 or came from another
				// user, and any still at status 0 is set to -1 and saved.
				if (msgList != null && msgList.size() > 0) {
					for (ChatMessageInfo c : msgList) {
						// 获取用户头像
						if (c.getFlg() == 1 || !c.getFrom().equals(loginUser.getId().toString())) {
							c.setIcon(doRequstUserIcon(Long.parseLong(c.getFrom()), loginUser.getId()));
						}
						// 对于加载到的消息检测其是否未发送成功(状态为0)
						if (c.getStatusCall() == 0) {
							c.setStatusCall(-1);
							// 更新数据库
							updateMessageStatus(c.getId(), c.getStatusCall());
						}
					}
					chatAdapter.addMessages(msgList);

					// After a full page of 15, the list is positioned at index 15.
					lastLoadCount = msgList.size();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							chatListView.setSelection(lastLoadCount);
						}
					});
				}

				// The refresh indicator stops even when nothing loaded or the query failed and
				// returned null.
				chatListView.setRefreshTime(DateUtil2.formatOrEmpty(System.currentTimeMillis()));
				chatListView.stopRefresh();
				chatListView.stopLoadMore();
			}
		};
		// Arguments go in as strings in the order start, group id, user id; doInBackground reads
		// args[1] as the group, args[2] as the user and args[0] as the start.
		loadTask.execute(new String[] { String.valueOf(start), chatGroupInfo.getIndex(), loginUser.getId().toString() });
	}

	/**
	 * 返回系统要求的文件路径
	 * 
	 * @param path
	 *            绝对路径
	 * @return 文件路径
	 */
	private Uri getFileUri(String path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", new File(path));
		} else {
			return Uri.fromFile(new File(path));
		}
	}

	/**
	 * Selects the last row after a 300 ms delay so the list has taken in newly added messages.
	 */
	private void scrollToBottom() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				chatListView.setSelection(chatAdapter.getMessages().size() - 1);
			}
		}, 300);
	}

	/**
	 * 发送消息
	 */
	private void sendMessage(String content, boolean isInputText,int operateType) {

		if (!connectStatus.isConnected()) {
			showToastMessage("网络暂未连接，请检查网络设置");
			return;
		}

		try {
			BehaviorAnalytics.recordChat(context, true);
			// 保存数据库
			ChatMessageInfo msg = new ChatMessageInfo();
			msg.setFlg(0);
			msg.setRead(true);
			msg.setStatusCall(0);
			// msgId is a nanoTime string, separate from the database id that saveReceivedMessage
			// returns.
			msg.setMsgId(String.valueOf(System.nanoTime()));
			msg.setD(System.currentTimeMillis());
			msg.setGroupId(chatGroupInfo.getIndex().toString());
			msg.setFrom(loginUser.getId().toString());
			msg.setSendUsername(loginUser.getName());
			msg.setGroup(true);
			msg.setGroupId(chatGroupInfo.getIndex());
			msg.setMessage(content);
			msg.setOperateType(operateType);
			msg.setTime(System.currentTimeMillis());
			msg.setId(chatMessageDao.saveReceivedMessage(msg));

			// A picked image (not typed text, type 101) is broadcast with its compressed path.
			if (!isInputText && operateType == 101) {
				try {
					msg.setMessage(FileUtils2.toCompressedPath(content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 发消息、通知service发送该消息// 调用service发消息
			Intent intent = new Intent("com.drarara.mobile.ncp.service.group_send_chat");
			intent.putExtra(ImConstants.chatMsgKey, msg);
			sendBroadcast(intent);

			// 发消息后立即应该刷新聊天对话框
			msg.setMessage(content);
			msg.setSendTime(System.currentTimeMillis());
			chatAdapter.addMessage(msg);

			scrollToBottom();

			// An existing group session only gets its time updated; otherwise one is inserted, and
			// the list refresh is broadcast only when the insert returns a positive id.
			if (chatSessionDao.existsContact(loginUser.getId(), chatGroupInfo.getIndex(), true)) {
				chatSessionDao.updateContactTime(chatGroupInfo.getIndex(),
						loginUser.getId(), true);
				// 发消息、通知界面更新
				Intent msgIntent = new Intent("com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
				sendBroadcast(msgIntent);
			} else {
				long sid = chatSessionDao.insertContact("", chatGroupInfo.getIndex(), loginUser.getId(),true);
				if (sid > 0) {
					// 发消息、通知界面更新
					Intent msgIntent = new Intent("com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
					sendBroadcast(msgIntent);
				}
			}

			inputEditText.setText("");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// 启动线程检测消息是否在25s内发送成功
		sendThread = new SendTimeoutThread();
		sendThread.start();
	}

	/**
	 * 修改消息状态.
	 */
	private void updateMessageStatus(long msgId, int status) {
		try {
			chatMessageDao.updateStatus(msgId, status);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Non-image files are refused with a toast. Images that need compressing are sent by their
	 * cache path, e.g. "/x/IMG_1.png" becomes "<external storage path><imageCacheDir>IMG_1.jpeg";
	 * others use the path from getUploadPath. The message is sent as type 101 only when that path
	 * is non-empty.
	 */
	public void sendImageFile(String filePath) {
		if (!MediaUtils.isImageType(MediaUtils.getFileType(filePath))) {
			showToastMessage("请选择图片文件发送···");
			return;
		}
		String compressedFilePath = filePath;
		if (MediaUtils.needsCompress(filePath)) {
			FileUtils2.compressImage(filePath);
			compressedFilePath = SystemUtils.getExternalStoragePath()
					+ SystemUtils.imageCacheDir + getFileNameWithoutExtension(filePath) + ".jpeg";
		} else {
			compressedFilePath = MediaUtils.getUploadPath(filePath);

		}
		// 处理路径格式
		if (StringUtils.isNotEmpty(compressedFilePath)) {
			sendMessage(compressedFilePath,false,101);
		}

	}

	// 调用服务程序通知当前是否群聊信息(消息不进行未读统计)
	public void sendToService(String msg) {
		if (serviceMessenger == null) {
			return;
		}
		Message message = Message.obtain(null, ChatService.msgSetChatUser, 0, 0);
		Bundle bundle = new Bundle();
		bundle.putString(ImConstants.currentChatUserIdKey, msg);
		message.setData(bundle);

		try {
			serviceMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建对话框
	 * 
	 * @param id
	 *            ID标识
	 * @return 对话框
	 */
	@SuppressLint("ResourceAsColor")
	protected Dialog createDialog(int id,Bitmap bitmap) {
		switch (id) {
		case 6:

			// 选择发送图片的来源，可选为本地图库或照相
			new AlertDialog.Builder(this).setTitle("图片选择").setItems(imageSourceOptions, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, REQUEST_PICK_IMAGE);
						break;
					case 1:
						Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name is fixed before the URI is built so the capture result can
						// rebuild the same path.
						captureFileName = String.valueOf(System.currentTimeMillis());
						captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraImageUri());
						captureIntent.putExtra("filepath", getCameraImageUri());
						captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
						break;
					default:
						break;
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();// 关闭alertDialog
				}
			}).show();
			break;
		case 7:
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View viewImage = layoutInflater.inflate(R.layout.chat_imagecheck, null);
			final AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.MyDialogStyleBottom).create();
			ImageView largeImageView = (ImageView) viewImage.findViewById(R.id.large_image);
			largeImageView.setImageBitmap(bitmap);
			alertDialog.setView(viewImage);
			alertDialog.show();
			viewImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			break;
		}
		return dialog;

	}

	/**
	 * Builds and converts a group chat message, then keeps it only for the open group and only if
	 * the user still belongs to that group. Known operation types rewrite its text from the stored
	 * group and the extras; the row is flagged -1, saved, appended and scrolled to.
	 */
	public void handleSystemMessage(String groupId, String gmember, String msgId, int opreatype, String opreator) {

		// 生成消息
		GroupChatMessage chatMessage = (GroupChatMessage) MessageFactory.create(
				net.drarara.campus.im.message.Message.C_CHAT_GROUP);
		chatMessage.setFrom(loginUser.getId().toString());
		chatMessage.setFromName(loginUser.getName());
		chatMessage.setTo(chatGroupInfo.getIndex());
		chatMessage.setMsgId(String.valueOf(System.nanoTime()));
		chatMessage.setD(System.currentTimeMillis());
		chatMessage.setGid(chatGroupInfo.getIndex().toString());

		// 转换
		DatabaseChatProcessor dcp = new DatabaseChatProcessor();
		dcp.setContext(this);
		ChatMessageInfo msg = dcp.transferToGroupchat(chatMessage, 0, true, 0);

		// 非当前群,不予处理
		if (!groupId.equals(chatGroupInfo.getIndex())) {
			return;
		}

		if (chatGroupDao.hasGroup(loginUser.getId(),groupId)) {
			ChatGroupInfo cgi = chatGroupDao.getGroup(groupId);
			// 调整消息的文字说明
			if (opreatype == GroupMessage.TYPE_CREATE) {
				msg.setMessage(String.format("%s 创建了群 %s", cgi.getAdmin_name(), cgi.getName()));
			} else if (opreatype == GroupMessage.TYPE_ADD && StringUtils.isNotEmpty(gmember)) {
				msg.setMessage(String.format("%s 邀请 %s 加入群 ", opreator, gmember));
			} else if (opreatype == GroupMessage.TYPE_REDUCE && StringUtils.isNotEmpty(gmember)) {
				msg.setMessage(String.format("%s 将 %s 移除群", opreator, gmember));
			} else if (opreatype == GroupMessage.TYPE_QUIT && StringUtils.isNotEmpty(gmember)) {
				msg.setMessage(String.format("%s 退出了群 %s", gmember, cgi.getName()));
			} else if (opreatype == GroupMessage.TYPE_UPDATE) {
				msg.setMessage(String.format("%s 将群名称修改为 %s", opreator, cgi.getName()));
			}

			msg.setGroup(true);
			msg.setFlg(-1);
			msg.setMsgId(msgId);
			msg.setGroupId(cgi.getIndex());
			msg.setOperateType(opreatype);
			msg.setId(chatMessageDao.saveFailedMessage(msg));

			chatAdapter.addMessage(msg);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					chatListView.setSelection(chatAdapter.getCount() - 1);
				}
			});
		}
	}

	/**
	 * 群聊消息发送完毕的回调函数
	 * 
	 * @param message
	 *            已发送的消息
	 */
	public void onMessageSent(ChatMessageInfo message) {
		// 刷新界面
		message.setD(System.currentTimeMillis());
		message.setFrom(loginUser.getId().toString());

		// 刷新消息列表
		for (int i = 0; i < chatAdapter.getCount(); i++) {
			ChatMessageInfo temp = chatAdapter.getItem(i);
			if (temp.getId() == message.getId()) {
				// 消息发送成功
				temp.setStatusCall(1);
				updateMessageStatus(temp.getId(), temp.getStatusCall());
				chatAdapter.notifyDataSetChanged();
				break;
			}
		}

		// 尝试中断系统服务器回执消息检测线程
		if (sendThread != null && sendThread.isAlive()) {
			sendThread.interrupt();
		}
		ImCache.setCgroupId(0L);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回数据
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GROUP_SETTING) {
			// 若当前用户已经被踢出群聊，则解散群对话
			if (!chatGroupDao.hasGroup(loginUser.getId(),chatGroupInfo.getIndex())) {
				ChatGroupOnlineActivity.this.finish();
			}
		} else if (resultCode == 1 && requestCode == REQUEST_GROUP_SETTING) {
			// Result code 1 from settings re-reads the group to refresh the title.
			setTitleMessage(chatGroupDao.getGroup(chatGroupInfo.getIndex()).getName());
		} else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			// 选择图片文件后的回调
			String actualfilepath = "";
			// 判断系统版本是否大于等于19
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Uri uri = data.getData();
				String[] proj = uri.getPath().split(":");
				if (proj.length < 2) {
					actualfilepath = FileUtils2.getPathFromUri(context, uri);
				} else {
					String filePath = proj[1];
					actualfilepath = FileUtils2.getPathFromStorage(context, filePath);
				}
			} else {
				Uri uri = data.getData();
				actualfilepath = FileUtils2.getPathFromUri(context, uri);
			}
			sendImageFile(actualfilepath);
		} else if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
			// 拍照后的回调
			if (MediaUtils.hasSdCard()) {
				sendImageFile(new File(Environment.getExternalStorageDirectory(), captureFileName + ".jpg").getPath());
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == REQUEST_GROUP_SETTING && resultCode == Activity.RESULT_OK) {
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (view.getId()) {
		case R.id.bottom_pic_onclick:
			createDialog(6,null);
			break;
		case R.id.btnSendContent:
			final String content = inputEditText.getText().toString();
			if (StringUtils.isNotEmpty(content)) {
				sendMessage(content,true,0);
			} else {
				Toast.makeText(context, "不能发送空消息", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate() {
		super.onCreate();
		if (getIntent().getExtras().containsKey(ImConstants.groupInfoKey)) {
			chatGroupInfo = (ChatGroupInfo) getIntent().getSerializableExtra(ImConstants.groupInfoKey);
		}

		context = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		cancelNotification();

		// 绑定监听服务
		Intent intent = new Intent(this, ChatService.class);
		// Binds ChatService; the connection pushes the group id once connected.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		// 实例化数据库操作类
		chatMessageDao = new ChatMessageDao();
		chatGroupDao = new ChatGroupDao();
		// 获取登录用户信息
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		// 判断当前区域的id是否属于该用户id下的一个组
		if (!chatGroupDao.hasGroup(loginUser.getId(),chatGroupInfo.getIndex())) {
			finish();
		}

		// 实例化数据库操作工具类
		chatSessionDao = new RecentContactsDao();

		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		initViews();
		initTitleBar();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.drarara.mobile.ncp.service.chat.group_msgrecv");
		intentFilter.addAction("com.drarara.mobile.ncp.service.group.chat.msgsend.fail");
		intentFilter.addAction(ACTION_UPDATE_SYSTEM_MSG);
		registerReceiver(chatReceiver, intentFilter);

		// 网络状态
		connectStatus = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);

		// 监听聊天反馈消息
		responseReceiver = new GroupChatResponseReceiver(this);
		IntentFilter responseView = new IntentFilter();
		// 注册广播监听消息发送接收的返回值
		responseView.addAction("com.drarara.mobile.ncp.service.chat.group_send_response");
		registerReceiver(responseReceiver, responseView);
	}

	@Override
	protected void onDestroy() {
		cancelNotification();
		unregisterReceiver(chatReceiver);
		unregisterReceiver(responseReceiver);
		// 通知service清除聊天对象
		sendToService("");
		unbindService(serviceConnection);
		super.onDestroy();
	}

	

	@Override
	public void onRefresh() {
		loadMoreMessages();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 恢复导航信息
		chatGroupInfo = (ChatGroupInfo) savedInstanceState.getSerializable(ImConstants.groupInfoKey);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存导航信息
		outState.putSerializable(ImConstants.groupInfoKey, chatGroupInfo);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 绑定监听服务
		Intent intent = new Intent(this, ChatService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 处理历史消息加载
	 *
	 */
	private class HistoryLoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final List<ChatMessageInfo> msgList = (List<ChatMessageInfo>) msg.obj;

				for (ChatMessageInfo c : msgList) {
					// 对于加载到的消息检测其是否未发送成功(状态为0)
					if (c.getStatusCall() == 0) {
						c.setStatusCall(-1);
						// 更新数据库
						updateMessageStatus(c.getId(), c.getStatusCall());
					}

					// 获取用户头像
					if (c.getFlg() == 1 || !c.getFrom().equals(loginUser.getId().toString())) {
						c.setIcon(doRequstUserIcon(Long.parseLong(c.getFrom()), loginUser.getId()));
					}
				}
				chatAdapter.addMessages(msgList);

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						chatListView.setSelection(chatAdapter.getCount() - 1);
					}
				});
			}
		}

	}

	@Override
	public void hideEmojiPanel() {
		super.hideEmojiPanel();
		scrollToBottom();
	}

	@Override
	protected void initView() {
		editText = (EditText) findViewById(R.id.bbs_note_post_edit);
		editText.setHint("发送消息");
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		imageButton = (ImageButton) findViewById(R.id.bottom_emoji_onclick);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.layout_keyboard_container);

	}

	@Override
	protected int setContentViewId() {
		return R.layout.im_chaton_line;
	}

	@Override
	public void onKeyboardHidden() {

	}
	
	

	/**
	 * Runs on the main thread when a SendTimeoutThread finishes its wait. It reads the group id
	 * cached in ImCache and, if positive, marks the first row whose msgId parses to it as failed,
	 * then resets the cache to 0.
	 */
	private class SendTimeoutHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				long targetId = ImCache.getCgroupId();
				if (targetId > 0) {
					// 定位消息
					for (int i = 0; i < chatAdapter.getCount(); i++) {
						ChatMessageInfo temp = chatAdapter.getItem(i);
						if (Long.parseLong(temp.getMsgId()) == targetId) {
							temp.setStatusCall(-1);
							updateMessageStatus(temp.getId(), temp.getStatusCall());
							chatAdapter.notifyDataSetChanged();
							ImCache.setCgroupId(0L);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Waits 25 seconds and then posts what 0 to timeoutHandler; an interrupt from onMessageSent
	 * ends it early without posting, which counts as a successful send.
	 */
	private class SendTimeoutThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(25000);
			} catch (InterruptedException e) {
				LogUtils.logDebug(".......... 消息发送等待线程被中断，说明发送成功");
				return;
			}
			Message msg = new Message();
			msg.what = 0;
			timeoutHandler.sendMessage(msg);
		}
	}
}
