/*
 * Runs a one-to-one chat screen: it loads the stored conversation with the user passed in the
 * launching intent, sends text and image messages, and tracks the send status of each outgoing
 * message. A send saves the message through ChatMessageDao on a background task, hands it to the
 * chat service by broadcast, and starts a 25-second timeout thread. onSendSuccess interrupts that
 * thread and sets status 1, while a failure broadcast or the timeout sets status -1. The activity
 * binds to ChatService to tell it which user is open, and clears that on destroy. Pull-to-refresh
 * pages in older messages 15 at a time, and a long-press popup copies or deletes one message.
 */
package com.belvaza.im.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarara.mobile.ncp.im.ChatResponseReceiver;
import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.im.viewpager.ShowAllPictureActivity;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ChatService;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.IconTextItem;
import com.belvaza.ui.widget.QuickActionPopup;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.FileUtils2;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.MediaUtils;
import com.belvaza.utils.SystemUtils;
import com.belvaza.utils.TraceLog;

import app.bbs.ChatMessageDao;
import app.bbs.RecentContactsDao;
import app.chat.list.ChatMessageAdapter2;
import app.chat.task.UnreadSyncThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarara.campus.im.message.impl.ChatMessage;

/**
 * 负责处理在线即时通信功能
 */
public class ChatOnlineActivity extends BaseChatActivity implements OnClickListener,
		XListView.OnRefreshListener {
	private XListView chatListView; // 显示聊天信息
	private ChatMessageAdapter2 chatAdapter; // 聊天内容适配器
	private EditText inputEditText; // 消息输入框
	private UserInfo chatUser; // 聊天显示的用户

	/**
	 * Size of the last page returned by loadMoreMessages; it is used as the list row to select
	 * after that page is added.
	 */
	private int lastLoadedCount; // 最后一次加载的消息数量
	private LoginUserResult loginUser; // 当前登录用户
	private ConnectStatus connectStatus = null; // 用于接收ConnectStatus
	private BroadcastReceiver chatResponseReceiver = null; // 聊天响应广播接收者
	/**
	 * Created while the activity is constructed, so runnables posted to it run on the main thread;
	 * messageReceiver uses it to scroll after a message arrives.
	 */
	Handler mainHandler = new Handler();

	private NotificationManager notificationManager;
	
	private ChatMessageDao chatStore; // 数据库存储操作
	private RecentContactsDao recentContactsStore; // 最近聊天历史记录操作

	/**
	 * Action ids given to the long-press popup items and compared in its ActionListener.
	 */
	private static final int ACTION_COPY = 1;
	private static final int ACTION_DELETE = 2;

	// 用来标记用户所长按的消息
	private int selectedIndex = 0;
	
	//历史聊天记录加载信息
	private HistoryHandler historyHandler = new HistoryHandler();
	
	//消息发送超时处理
	private SendTimeoutHandler sendTimeoutHandler = new SendTimeoutHandler();
	/**
	 * Holds only the most recently started timeout thread. Each send or resend replaces it, so
	 * onSendSuccess can interrupt only the newest one.
	 */
	private Thread sendTimeoutThread = null;

	/**
	 * Requires notificationManager, which onCreate assigns before its first call; it is also
	 * called from onDestroy.
	 */
	private void cancelNotification() {
		notificationManager.cancel(ChatUtils.DEFAULT_NOTIFICATION_ID);
	}
	/**
	 * Returns the text after the last separator, e.g. "/sdcard/a/b.png" gives "b.png". It returns
	 * null for an empty path or one with no separator.
	 */
	public static String getFileName(String filePath) {  
		  
        if (StringUtils.isEmpty(filePath))  
            return null;  
        // Keep only the part after the last separator  
        int beginIndex = filePath.lastIndexOf(File.separator);  
        if (beginIndex == -1)  
            return null;  
        beginIndex++;  
        return filePath.substring(beginIndex);  
    }  
    /**
     * The regex drops the last dot and everything after it, e.g. "/sdcard/a/photo.v1.png" gives
     * "photo.v1". A name with no dot is returned unchanged, and null passes through when
     * getFileName returns null.
     */
    public static String getFileNameWithoutExtension(String filePath) {  
    	String fileName = getFileName(filePath);  
        if (StringUtils.isEmpty(fileName))  
            return null;  
        // Remove the extension  
        return fileName.replaceAll("[.][^.]+$", "");  
    }  

	/*********************** 拍照功能 ***************************/
	private static final int REQUEST_PICK_IMAGE = 3;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 4;
	private static final int DIALOG_IMAGE_CHECK = 7;
	/**
	 * Timestamp base name of the camera output file. createCaptureUri rebuilds the path from it
	 * both when the camera is launched and when its result arrives, so it must not change in
	 * between.
	 */
	public static String captureFileBaseName;

	/**
	 * Item order matters: index 0 opens the picker and index 1 opens the camera in the chooser's
	 * switch.
	 */
	protected static final String[] imageSourceItems = new String[] { "选择本地图片",
			"拍照" };

	protected Dialog dialog;

	/**
	 * 创建带文字按钮的图片选择对话框
	 * 
	 * @param id
	 *            对话框ID
	 * @param bm
	 *            放大预览对话框的图片
	 * @return dialog 字段
	 */
	protected Dialog createImageDialog(int id, Bitmap bm) {
		// Only DIALOG_IMAGE_CHECK (a full-size preview of bm) and 6 (the image source chooser) do
		// anything; any other id just returns the field.
		switch (id) {
		case DIALOG_IMAGE_CHECK:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory
					.inflate(R.layout.chat_imagecheck, null);
			// Declared final so the click listener below can close it. Tapping anywhere on the
			// preview view cancels the dialog.
			final AlertDialog dialog = new AlertDialog.Builder(ChatOnlineActivity.this,R.style.MyDialogStyleBottom)
					.create();
			ImageView imageView = (ImageView) textEntryView
					.findViewById(R.id.large_image);
			imageView.setImageBitmap(bm);

			dialog.setView(textEntryView); 
			dialog.show();
			textEntryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			break;
		// Used by onClick for the picture button; bm is ignored here.
		case 6: // 图片选择对话框

			new AlertDialog.Builder(this)
					.setTitle("图片选择")
					.setItems(imageSourceItems,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									switch (which) {
									case 0:
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent,
												REQUEST_PICK_IMAGE);

										break;

									case 1:
										Intent intent2 = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// A new millisecond timestamp is taken for each capture,
										// so every photo gets its own file name.
										captureFileBaseName = "" + System.currentTimeMillis();
										Uri captureUri = createCaptureUri();
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
											captureUri = FileProvider.getUriForFile(ChatOnlineActivity.this,
													getPackageName() + ".fileprovider", new File(captureUri.getPath()));
										}
										intent2.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
										intent2.putExtra("filepath", captureUri);
										intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
										startActivityForResult(intent2,
												REQUEST_CAPTURE_IMAGE);
										break;
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			break;
		}
		return dialog;
	}

	/**
	 * Needs chatUser and chatStore to be set first, because the listeners and the loading thread
	 * read them.
	 */
	private void initViews() {
		setTitleMessage(chatUser.getName());
		LogUtils.logDebug("聊天对象ID: " + chatUser.getID());
		setBackLineaVisiablity(true);
		chatListView = (XListView) findViewById(R.id.lvChat);
		chatListView.setRefreshTime("刚刚");
		chatListView.setPullLoadEnable(false);
		chatListView.setPullRefreshEnable(true);
		chatListView.setXListViewListener(this);
		chatAdapter = new ChatMessageAdapter2(this, chatUser);
		// The resend view's tag holds the adapter index as a string. The item is the same object
		// the list shows, so an image message (type 101) is encoded only for the broadcast and its
		// path is restored afterwards. A fresh timeout thread then watches the resend.
		chatAdapter.setResendClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = Integer.parseInt((String) v.getTag());
				ChatMessageInfo info =  chatAdapter.getItem(id);
				String originalMsg = info.getMessage();
				if(info.getOperateType() == 101) {
					try {
						info.setMessage(FileUtils2.encodeImageData(info.getMessage()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgsend");
				intent.putExtra(ImConstants.chatMsgKey, info);
				sendBroadcast(intent);
				info.setMessage(originalMsg);
				sendTimeoutThread = new SendTimeoutThread();
				sendTimeoutThread.start();
			}
		});
		
		// Despite its name, this opens the image viewer. It gathers the paths of all image
		// messages in list order and passes them as JSON with "filePath" and "pictureNum". flag is
		// the index of the tapped image, e.g. with three images and the second tapped, flag is 1
		// and its pictureNum is "2/3". It stays 0 when nothing matches, and if paths repeat the
		// last match wins.
		chatAdapter.setResendListener(new ChatMessageAdapter2.ResendListener() {
			
			@Override
			public void onResend(int position) {
				List<ChatMessageInfo> list = chatAdapter.getMessages();
				List<String> realList = new ArrayList<String>();
				for (ChatMessageInfo s : list) {
					if(s.getOperateType() == 101){
						realList.add(s.getMessage());
					}
				}
				com.alibaba.fastjson.JSONArray picArray = new com.alibaba.fastjson.JSONArray();
				int flag =0;
				ChatMessage message = chatAdapter.getItem(position);
				for (int i = 0; i < realList.size(); i++) {
					if(message!=null&&!TextUtils.isEmpty(message.getMessage())){
						if(realList.get(i).equals(message.getMessage())){ //发送失败消息和图片列表中的图片匹配
							flag = i;
						}
					}
					com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
					obj.put("filePath", realList.get(i));
					obj.put("pictureNum",(i+1)+"/"+realList.size());
					picArray.add(obj);
				}
				Intent intent = new Intent(ChatOnlineActivity.this, ShowAllPictureActivity.class);
				intent.putExtra("path",picArray.toJSONString());
				intent.putExtra("flag",flag);
				startActivity(intent);
			}
		});
		
		
		chatListView.setAdapter(chatAdapter);

		final IconTextItem copyItem = new IconTextItem(ACTION_COPY, "拷贝",true);
		final IconTextItem deleteItem = new IconTextItem(ACTION_DELETE, "删除");

		final QuickActionPopup quickActionPopup = new QuickActionPopup(this);
		quickActionPopup.addItem(copyItem);
		quickActionPopup.addItem(deleteItem);
		quickActionPopup
				.setActionListener(new QuickActionPopup.ActionListener() {
					@SuppressWarnings("deprecation")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onActionSelected(QuickActionPopup source,
							int position, int action) {
						// Copies the text of the message saved by the long-click handler.
						if (action == ACTION_COPY) {
							((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
									.setText(chatAdapter.getItem(
											selectedIndex).getMessage());
							showToastMessage("已复制到剪贴板");
						} else {
							try {
								if (action == ACTION_DELETE) {
									// The row leaves the adapter only after the database reports
									// the delete succeeded, so the screen and storage stay in
									// step; a SQLiteException leaves both as they were.
									if (chatStore.deleteById(chatAdapter.getItem(selectedIndex).getId()))
										chatAdapter.removeMessage(selectedIndex);
								}
							} catch (SQLiteException e) {
								e.printStackTrace();
							}
						}
					}
				});

		chatListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int pos, long l) {
						// Stores the list position minus one, so the list's first row is not
						// counted as a message index. Returning false leaves the long click
						// unconsumed.
						selectedIndex = pos - 1;
						quickActionPopup.showAtAnchor(view);
						return false;
					}
				});

		// 加载数据库所有聊天记录，并设置到ListView中
		new Thread() {
			@Override
			public void run() {
				ChatMessageDao stmjStore = new ChatMessageDao();
				// 读取最新的消息，并显示到聊天界面
				try {
					List<ChatMessageInfo> result = stmjStore
							.loadConversation(BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getId(), chatUser
									.getID(), 0);
					
					//重置未读消息记录
					Intent intent = new Intent("com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
					sendBroadcast(new Intent("com.drarara.mobile.ncp.service.chat.msgadded"));
					sendBroadcast(intent);
					Message msg = new Message();
					if (result != null && result.size() > 0) {
						for(ChatMessageInfo info : result) {	//将数据库中未改变的消息状态改为失败
							if(info.getStatusCall() == 0) {
								info.setStatusCall(-1);
								updateMessageStatus(info.getId(), info.getStatusCall());
							}
						}
						msg.what = 0;
						msg.obj = result;
					} else {
						LogUtils.logDebug("未加载到历史数据.");
						msg.what = -1;
					}
					historyHandler.sendMessage(msg);
					//重置未读消息记录
					UnreadSyncThread.updateUnreadCount(new ContentValues());
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}.start();

		
		// 设置文本输入框
		inputEditText = (EditText) findViewById(R.id.chatBottom)
				.findViewById(R.id.bbs_note_post_edit);

		// 设置图片和发送按钮事件
		findViewById(R.id.chatBottom).findViewById(R.id.bottom_pic_onclick)
				.setOnClickListener(this);
		findViewById(R.id.chatBottom).findViewById(R.id.btnSendContent)
				.setOnClickListener(this);

	}

	/**
	 * 加载更多历史聊天记录
	 */
	private void loadMoreMessages() {
		// The id of adapter item 0 is the paging cursor. With an empty list, a very large sentinel
		// id is used, so the query is not limited by any shown message.
		long lastMessageId = (chatAdapter.getCount() > 0) ? chatAdapter.getItem(0).getId()
				: 9000000000000000000L;
		// Parameters are passed as (cursor, chat user id, login user id), so params[2], params[1],
		// params[0] hand getHistoryMessages the login user, the chat user and the cursor, with a
		// page size of 15.
		new AsyncTask<Long, Integer, List<ChatMessageInfo>>() {

			@Override
			protected List<ChatMessageInfo> doInBackground(Long... params) {
				try {
					List<ChatMessageInfo> result = chatStore.getHistoryMessages(params[2],
							params[1], params[0], 15);
					if(result != null && result.size() > 0) {
						// Stale pending messages in older pages are marked failed in the same way
						// as in the first load.
						for(ChatMessageInfo info : result) {	//将数据库中未改变的消息状态改为失败
							if(info.getStatusCall() == 0) {
								info.setStatusCall(-1);
								updateMessageStatus(info.getId(), info.getStatusCall());
							}
						}
					}
					return result;
				} catch (SQLiteException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<ChatMessageInfo> list) {
				super.onPostExecute(list);
				// An empty or failed load adds nothing, but the refresh header is still stopped
				// and its time updated, so the spinner never hangs.
				if (list != null && list.size() > 0) {
					chatAdapter.addMessages(list);
					lastLoadedCount = list.size();
					chatListView.setSelection(lastLoadedCount);
				}
				chatListView.setRefreshTime(DateUtil2.formatOrEmpty(System.currentTimeMillis()));
				chatListView.stopRefresh();
				chatListView.stopLoadMore();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastMessageId,
				chatUser.getID(), loginUser.getId());
	}

	/**
	 * The 300 ms delay gives the list time to take in an adapter change or a closed emoji panel
	 * before jumping to the last row. The Handler is bound to the calling thread.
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
	 * 
	 * @param sendMsg
	 *            待发送的消息
	 */
	private void sendMessage(String sendMsg, boolean isChatMessage,
			int operateType) {
		// connectStatus is set at the end of onCreate. When offline the message is neither saved
		// nor shown.
		if(!connectStatus.isConnected()) {
			showToastMessage("网络暂未连接，请检查网络设置");
			return;
		}
		new AsyncTask<Object, Integer, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				try {
					BehaviorAnalytics.recordChat(ChatOnlineActivity.this, false);
					
					String sendMsg = (String) params[0];
					boolean isChatMessage = (Boolean) params[1];
					int operateType = (Integer) params[2];
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("chatMsg", sendMsg);
					// 保存消息到数据库
					ChatMessageInfo info = new ChatMessageInfo();
					// New outgoing record: status 0 means pending until a success, failure or
					// timeout changes it. msgId and D share one millisecond timestamp, and
					// SendTimeoutHandler later matches on msgId.
					info.setFlg(0);
					info.setRead(true);
					info.setStatusCall(0);//默认消息发送状态
					info.setFrom(loginUser.getId().toString());
					info.setTo(chatUser.getID().toString());
					info.setMsgId(String.valueOf(System.currentTimeMillis()));
					info.setD(Long.parseLong(info.getMsgId()));
					info.setMessage(sendMsg);
					info.setOperateType(operateType);
					info.setGroup(false);
					info.setTime(System.currentTimeMillis());
					// The database id returned here is the key that onSendSuccess and the failure
					// receiver use to find this row in the adapter.
					long id = chatStore.saveReceivedMessage(info);// 保存后返回记录id
					info.setId(id);
					//转换图片消息的内容，不影响界面显示
					if(operateType == 101 && !isChatMessage) {
						try {
							info.setMessage(FileUtils2.encodeImageData(sendMsg));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					result.put("ChatMessageInfo", info);
					// 保存最近聊天对象到数据库
					if (recentContactsStore.existsContact(loginUser.getId(), chatUser.getID()
							.toString(), false)) {
						// 更新联系人在最近联系人中的时间
						recentContactsStore.updateContactTime(chatUser.getID().toString(),
								loginUser.getId(), false);
						Intent intent = new Intent(
								"com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
						sendBroadcast(intent);
					} else { 
						// 添加最新联系人到数据库
						long contactId = recentContactsStore.insertContact(chatUser
								.getStuId(), chatUser.getID().toString(), loginUser
								.getId(), false);
						if (contactId > 0)
							result.put("RecentContacts", true);
					}
					return result;
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				// A SQLiteException yields null, so onPostExecute sends and shows nothing.
				return null;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null) {
					ChatMessageInfo info = (ChatMessageInfo) result.get("ChatMessageInfo");
					try {
						// 提交到服务器
						Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgsend");
						intent.putExtra(ImConstants.chatMsgKey, info);
						sendBroadcast(intent);
						
						//启动发送超时线程
						sendTimeoutThread = new SendTimeoutThread();
						sendTimeoutThread.start();
						
						// 显示在消息列表中
						info.setMessage(result.get("chatMsg").toString());
						info.setSendTime(System.currentTimeMillis());
						chatAdapter.addMessage(info);
						scrollToBottom();
						// 清空文本框
						inputEditText.setText("");
						if (result.containsKey("RecentContacts")) {
							Intent intent1 = new Intent(
									"com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
							sendBroadcast(intent1);
						}
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendMsg, isChatMessage, operateType);
	}

	/**
	 * 若下标136之后存在'['，则截去最后一个'['及其后的内容
	 * 
	 * @param msg 待处理的消息
	 * @return 截取后的消息，无需截取时返回原消息
	 */
	private String stripTrailingBracket(String msg) {
		// Scans backwards from the last character down to index 137 and cuts at the first '['
		// found, which is the last '[' in that range. For example, a 150-character text with '['
		// at 140 and 145 keeps its first 145 characters. Text of 137 characters or fewer is always
		// returned unchanged.
		String result = new String();
		boolean isStrip = false;
		char[] chars = msg.toCharArray();
		int length = chars.length;
		for (int i = length - 1; i > 136;) {
			if (chars[i] == '[') {
				isStrip = true;
				result = msg.substring(0, i);
				break;
			} else {
				i--;
			}
		}
		if (!isStrip) {
			return msg;
		}
		return result;
	}

	/**
	 * 更新消息的发送状态
	 * 
	 * @param msgId 消息记录id
	 * @param status 发送状态
	 */
	private void updateMessageStatus(long msgId, int status) {
		// Called from background tasks and the main thread alike. Database errors are only logged,
		// so the in-memory status can differ from the stored one.
		try {
			chatStore.updateStatus(msgId, status);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects anything that MediaUtils does not treat as an image. A file that needs compression
	 * is sent as a ".jpeg" path under the cache directory, built from its base name, e.g.
	 * ".../IMG_1.png" becomes ".../IMG_1.jpeg" under imageCacheDir. Otherwise the resolved
	 * original path is sent.
	 */
	public void sendImageFile(String imgFile) {
		String localPath = MediaUtils.getLocalPath(imgFile);
		System.out.println("获取到的图片地址为：" + imgFile);
		if (!MediaUtils.isImageFile(localPath)) {
			showToastMessage("请选择图片文件发送···");
			return;
		}
		String sendMsg;
		if (MediaUtils.isCompressionNeeded(imgFile)) {
			// 保存到缓存目录
			FileUtils2.compressImage(imgFile);
			sendMsg = SystemUtils.getExternalStoragePath()+
					SystemUtils.imageCacheDir+getFileNameWithoutExtension(imgFile)+ ".jpeg";
		} else {
			sendMsg = MediaUtils.resolveImagePath(imgFile);
		}
		if (StringUtils.isNotEmpty(sendMsg)) {
			sendMessage(sendMsg, false, 101);
		}
	}
	
	/**
	 * Null until ChatService is connected and again after it disconnects; bindChatUser is a no-op
	 * while it is null.
	 */
	Messenger serviceMessenger = null;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			// The call from onCreate runs before the binding exists, so this is where the service
			// first learns the open chat user.
			bindChatUser(chatUser.getID().toString());
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears the chat user while serviceMessenger is still set, since bindChatUser returns
			// early once it is null.
			bindChatUser("");
			serviceMessenger = null;
		}
	};
	
	/**
	 * Sends ChatService a msgSetChatUser message carrying the user id; an empty string clears it
	 * on destroy or disconnect.
	 */
	public void bindChatUser(String userIdString) {
		if(null == serviceMessenger) {
			return;
		}
		Message msg = Message.obtain(null, ChatService.msgSetChatUser, 0, 0);
		Bundle data = new Bundle();
		data.putString(ImConstants.currentChatUserIdKey, userIdString);
		msg.setData(data);
        try {
			serviceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the adapter row by database id, sets it to status 1 and saves it, then interrupts the
	 * current timeout thread. Resetting the ImCache id to 0 makes any timeout that still fires
	 * return early.
	 */
	public void onSendSuccess(ChatMessageInfo info) {
		info.setD(System.currentTimeMillis());
		info.setFrom(loginUser.getId().toString());
		for(int index=0;index<chatAdapter.getCount();++index) {
			ChatMessageInfo item = chatAdapter.getItem(index);
			if(item.getId() == info.getId()) {
				item.setStatusCall(1);
				updateMessageStatus(item.getId(), item.getStatusCall());
				chatAdapter.notifyDataSetChanged();
				break;
			}
		}
		
		try {
			if(null != sendTimeoutThread && sendTimeoutThread.isAlive()) {
				sendTimeoutThread.interrupt();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		com.belvaza.im.transform.ImCache.setCgroupId(0L);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera sends nothing.
		if (resultCode != RESULT_OK)
			return;
		
		switch (requestCode) {
		case REQUEST_PICK_IMAGE: {
			String path;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    Uri uri = data.getData();
            	String uriPath = uri.getPath();
            	// A document-style path such as "/document/image:42" is split at the colon, and
            	// the part after it is resolved as a document id. Paths with no colon go through
            	// getPathFromUri.
            	String[] ss = uriPath.split(":");
            	if(ss.length < 2){
	            	path = FileUtils2.getPathFromUri(this,
	                        uri);
            	}else{
	            	String fileName = ss[1];
	            	path = FileUtils2.getPathFromDocumentId(this,
	                        fileName);
            	}
			} else {
			    path = FileUtils2.getPathFromUri(ChatOnlineActivity.this, data.getData());
			}
			sendImageFile(path);
			break;
		}
		case REQUEST_CAPTURE_IMAGE: {
			if (MediaUtils.isExternalStorageAvailable()) {
				// Rebuilds the same file URI that was given to the camera and sends its plain file
				// path, not the FileProvider content URI.
				Uri uri = createCaptureUri();
				sendImageFile(uri.getPath());
			} else {
				// 保存的位置不可用
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
		default:
			break;
		}
	}

	private Uri createCaptureUri() {
		// The photo file is named from captureFileBaseName at the root of external storage, e.g.
		// "<storage>/1700000000000.jpg".
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				captureFileBaseName + ".jpg"));
	}

	/*************************************** end ***********************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_pic_onclick:
			createImageDialog(6, null);
			break;
		case R.id.btnSendContent:
			// Text sends are type 0 with isChatMessage true, so they skip image encoding; long
			// text is first trimmed by stripTrailingBracket.
			String msg = inputEditText.getText().toString();
			if(StringUtils.isNotEmpty(msg)) {
				msg = stripTrailingBracket(msg);
				sendMessage(msg, true, 0);
			} else {
				CustomToast.showText(this, "不能发送空消息");
			}
			break;
		}
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// 获取聊天对象
		if (getIntent().getExtras().containsKey(ImConstants.userInfoKey)) {
			chatUser = getIntent().getParcelableExtra(
					ImConstants.userInfoKey);
		}
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		
		// Runs before bindService, so serviceMessenger is still null and this call does nothing;
		// onServiceConnected repeats it.
		bindChatUser(chatUser.getID().toString());

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 清空消息提示
		cancelNotification();
		
		Intent intent = new Intent(ChatOnlineActivity.this, ChatService.class);
        bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

		// The DAOs are created before initViews because its loading thread and popup actions use
		// chatStore.
		chatStore = new ChatMessageDao();
		recentContactsStore = new RecentContactsDao();
		initViews();
		
		// 注册系统消息接收广播
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction("com.drarara.mobile.ncp.service.chat.msgrecv");
		chatFilter.addAction("com.drarara.mobile.ncp.service.chat.msgsend.fail");
		registerReceiver(messageReceiver, chatFilter);
		
		//注册消息发送响应广播
		connectStatus = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
		chatResponseReceiver = new ChatResponseReceiver(ChatOnlineActivity.this);
		IntentFilter ccFilter = new IntentFilter();
		ccFilter.addAction("com.drarara.mobile.ncp.service.chat.send_response");
		registerReceiver(chatResponseReceiver, ccFilter);
	}

	/**
	 * Created with the activity and registered in onCreate for two actions. Received messages are
	 * appended and the list is scrolled to the end. A failure report marks the row with the same
	 * database id as -1 and saves it.
	 */
	protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当接收到系统消息时，更新
			if (intent.getAction().equals("com.drarara.mobile.ncp.service.chat.msgrecv")
					&& intent.hasExtra(ImConstants.chatMsgKey)) {// 接收新消息
				ChatMessageInfo info = (ChatMessageInfo) intent.getSerializableExtra(ImConstants.chatMsgKey);
				chatAdapter.addMessage(info);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						chatListView
								.setSelection(chatAdapter.getCount() - 1);
					}
				});
			} else if (intent.getAction().equals(
					"com.drarara.mobile.ncp.service.chat.msgsend.fail")
					&& intent.hasExtra(ImConstants.chatMsgKey)) {// 发送失败
				try {
					ChatMessage message = (ChatMessage) intent
							.getSerializableExtra(ImConstants.chatMsgKey);
					for(int index=0;index<chatAdapter.getCount();++index) {
						ChatMessageInfo item = chatAdapter.getItem(index);
						if(item.getId() == message.getId()) {
							item.setStatusCall(-1);
							updateMessageStatus(item.getId(), item.getStatusCall());
							chatAdapter.notifyDataSetChanged();
							break;
						}
					}
				} catch (Exception e) {
					TraceLog.error("CHAT_SERVICE_MSGSEND_FAIL ----error+%s", e.getMessage());
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cleanup runs in reverse of onCreate: the receivers are unregistered, the service is told
		// no chat is open, and the binding is dropped.
		cancelNotification();
		unregisterReceiver(messageReceiver);// 反注消息接收广播
		unregisterReceiver(chatResponseReceiver);
		bindChatUser("");
		this.unbindService(this.serviceConnection);
		super.onDestroy();
		ImageLoader.clearMemoryCache(getApplicationContext());
	}

	@Override
	public void onRefresh() { // 下拉刷新更多历史消息
		loadMoreMessages();
	}

	/**
	 * Left empty because initViews turns off pull-to-load at the bottom; older history comes from
	 * onRefresh.
	 */
	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Runs after onCreate, so onCreate always takes the user from the launching intent; this
		// only restores the value saved in onSaveInstanceState.
		chatUser = (UserInfo) state
				.getParcelable(ImConstants.userInfoKey);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ImConstants.userInfoKey, chatUser);
	}

	@Override
	public void hideEmojiPanel() {
		super.hideEmojiPanel();
		scrollToBottom();
	}

	@Override
	protected void initView() {
		// Fills fields declared in the base chat activity that drive the emoji panel, and gives
		// the input box focus.
		editText = ((EditText) this.findViewById(R.id.bbs_note_post_edit));
		editText.setHint("发送消息");
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		imageButton = ((ImageButton) this.findViewById(R.id.bottom_emoji_onclick));
		faceLayout = ((FaceRelativeLayout) this.findViewById(R.id.layout_keyboard_container));
	}

	@Override
	public void onEmojiPanelHidden() {
	}

	@Override
	protected int setContentViewId() {
		return R.layout.im_chaton_line;
	}

	/**
	 * Sleeps 25 seconds. An interrupt from onSendSuccess ends it quietly; otherwise it posts what
	 * 0 to sendTimeoutHandler, which runs on the main thread.
	 */
	private class SendTimeoutThread extends Thread {
		
		@Override
		public void run() {
			try {
				Thread.sleep(25*1000);
			} catch (InterruptedException e) {
				LogUtils.logDebug(".......... 消息发送等待线程被中断，说明发送成功");
				return;
			}
			
			Message msg = new Message();
			msg.what = 0;
			sendTimeoutHandler.sendMessage(msg);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class SendTimeoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				// An ImCache id of 0 or less means no send is waiting, e.g. onSendSuccess has
				// already reset it. Otherwise the row whose msgId equals that id is marked failed
				// and saved, and the id is cleared.
				long currentId = com.belvaza.im.transform.ImCache.getCgroupId();
				if(currentId <= 0) {
					return;
				}
				for(int index=0;index<chatAdapter.getCount();++index) {
					ChatMessageInfo item = chatAdapter.getItem(index);
					if(Long.parseLong(item.getMsgId()) == currentId) {
						item.setStatusCall(-1);
						updateMessageStatus(item.getId(), item.getStatusCall());
						chatAdapter.notifyDataSetChanged();
						com.belvaza.im.transform.ImCache.setCgroupId(0L);
						break;
					}
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class HistoryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what -1 adds nothing, but the "msgadded" broadcast below is sent in both cases.
			if(msg.what == 0) {
				List<ChatMessageInfo> result = (List<ChatMessageInfo>)msg.obj;
				chatAdapter.addMessages(result);
				chatListView.setSelection(chatAdapter.getCount() - 1);
			}
			Intent i = new Intent("com.drarara.mobile.ncp.service.chat.msgadded");
			sendBroadcast(i);
		}
	}
}
