/*
 * Shows the signed-in user's contacts as an expandable tree with pull-to-refresh, and loads the
 * grouped contacts on a background task. When that load finishes, the adapter is rebuilt. onCreate
 * reads the login user from the bean factory, builds the views, starts the address-book load and
 * registers a receiver. Broadcasts then refresh the recent-contacts group, reload the whole
 * address book, or reload the catalog; the catalog loader's completion callback closes the refresh
 * header. Each onResume binds to the chat service and sends it a foreground message once a
 * Messenger exists, and onDestroy unregisters the receiver and unbinds.
 */
package com.belvaza.im.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.drarara.mobile.ncp.im.loading.AddressBookLoadAsyncTask;
import com.drarara.mobile.ncp.im.loading.NewAsynCatalogLoad;
import com.pulltorefresh.IphoneTreeView;
import com.pulltorefresh.PtrClassicFrameLayout;
import com.pulltorefresh.PtrDefaultHandler;
import com.pulltorefresh.PtrFrameLayout;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ChatKeys;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ChatService;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.BelvazaPullToRefreshHeader;
import com.belvaza.utils.SystemUtils;

import app.bbs.StudentDao;

import java.util.List;

/**
 * View callbacks, the broadcast receiver and the service connection all run on the main thread and
 * share the fields below without locking.
 */
public class CataLogTreeActivity extends AppBaseActivity {

	public static final String UPDATE_MSG_RECENT_CONTACTS_ACTION = "com.drarara.mobile.ncp.friend.updateMsgrecentcontacts";
	/**
	 * Broadcast action that rebuilds the recent-contacts group from the local store; registered in
	 * onCreate.
	 */
	public static final String UPDATE_RECENT_CONTACTS_ACTION = "com.drarara.mobile.ncp.friend.updaterecentcontacts";
	public static final String UPDATE_CHAT_GROUP_ACTION = "com.drarara.mobile.ncp.friend.updatechatgroup";
	/**
	 * Broadcast action that cancels a running address-book load and starts a fresh one after 500
	 * ms.
	 */
	public static final String REFRESH_ACTION = "com.drarara.mobile.ncp.friend.refresh";
	/**
	 * Broadcast action that reloads catalog data by the same path a pull-to-refresh takes.
	 */
	public static final String REFRESH_CATALOG_GROUP_ACTION = "ACTION_REFRESH_CATALOG_GROUP";

	private IphoneTreeView treeView;
	/**
	 * Replaced by a new instance after each non-empty address-book load; listeners read this field
	 * when they fire, so they act on the current adapter.
	 */
	private ImContactTreeAdapter adapter;
	private StudentDao friendService;
	private PtrClassicFrameLayout refreshLayout;
	private AddressBookLoadAsyncTask addressBookTask;
	private NotificationManager notificationManager;
	private NewAsynCatalogLoad catalogLoader;
	/**
	 * Set only once onServiceConnected delivers a binder, whereas bindRequested is set as soon as
	 * bindService is called; onDestroy checks bindRequested, so it unbinds even if the connection
	 * never completed.
	 */
	boolean serviceBound;
	private boolean bindRequested;
	private LoginUserResult loginUser;

	/**
	 * Registered users of type 0 open a chat by their ID, type 1 contacts are dialled, and other
	 * types do nothing. Returning false leaves the click to default handling.
	 */
	private void initChildClickListener() {
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
					long id) {
				GroupInfo group = (GroupInfo) adapter.getGroup(groupPosition);
				UserInfo user = group.getChilds().get(childPosition);
				if (user.isRegedit() && user.getType() == 0) {
					WXChatActivity.startChat(CataLogTreeActivity.this, String.valueOf(user.getID()));
				} else if (user.getType() == 1) {
					String phoneNumber = user.getTelNum();
					String phoneName = user.getName();
					if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneName)) {
						LogUtils.logDebug("phoneNumber is empty!");
					}

					SystemUtils.dialPhone(CataLogTreeActivity.this, phoneNumber);
				}
				return false;
			}
		});
	}

	/**
	 * Called by the catalog loader when a request finishes; closes the header that onRefreshBegin
	 * left open.
	 */
	private NewAsynCatalogLoad.LoadCatalogCompleted catalogLoadListener = new NewAsynCatalogLoad.LoadCatalogCompleted() {

		@Override
		public void loadSuccessful() {
			refreshLayout.refreshComplete();
		}
	};

	private void initViews() {
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		BelvazaPullToRefreshHeader header = new BelvazaPullToRefreshHeader(this);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadCatalogData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh may start only when the list is at its very top: first row visible and
				// its top edge not above the list. With no rows getChildAt(0) is null, so pulling
				// is refused.
				return treeView.getFirstVisiblePosition() == 0 && treeView.getChildAt(0) != null
						&& treeView.getChildAt(0).getTop() >= 0;
			}
		});

		// Resistance, trigger ratio and close durations in milliseconds tune the header; keeping
		// the header while refreshing means it stays until catalogLoadListener calls
		// refreshComplete.
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setResistance(1.8f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setKeepHeaderWhenRefresh(true);

		treeView = (IphoneTreeView) findViewById(R.id.listView);
		treeView.setHeaderView(View.inflate(this, R.layout.item_im_tree_group, null));
		adapter = new ImContactTreeAdapter(this, treeView);
		treeView.setAdapter(adapter);
		initChildClickListener();
		// Collapsing a group that has unread entries marks them viewed in the store for this user
		// and group index, then zeroes the local count and redraws; a null group or zero count
		// changes nothing.
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				GroupInfo group = (GroupInfo) adapter.getGroup(groupPosition);
				if (group == null) {
					return;
				}
				if (group.getNewCount() > 0) {
					friendService.updateUnviewedStatus(loginUser.getId(), group.getIndex());
					group.setNewCount(0);
					adapter.notifyDataSetChanged();
				}
			}
		});

		treeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 holds the search row; letting descendants take focus lets its
				// EditText get focus, and onNothingSelected restores list-first focus.
				if (position == 0) {
					treeView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
					EditText et = (EditText) view.findViewById(R.id.etSearch);
					et.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				treeView.setDescendantFocusability(ExpandableListView.FOCUS_BEFORE_DESCENDANTS);
			}
		});

		// Placeholder group so the tree has content before the address book arrives.
		adapter.addGroup(new GroupInfo());
	}

	private void initTitle() {
		setTitleMessage("\u6821\u8baf\u5f55");
	}

	@Override
	protected int setContentViewId() {
		return R.layout.im_catalog_tree;
	}

	/**
	 * 加载通讯录
	 */
	private void loadAddressBook(Long id) {

		// A new task per call keeps the field pointing at the latest load, which the refresh
		// broadcast checks before cancelling.
		addressBookTask = new AddressBookLoadAsyncTask();

		addressBookTask.setOnPostExecuteCallbackListener(new AddressBookLoadAsyncTask.OnPostExecuteCallbackListener() {

			@Override
			public void onPostExecute(List<GroupInfo> result) {
				// A non-empty result replaces header and adapter, fills the new adapter and
				// expands every group. A null or empty result starts an automatic pull-to-refresh
				// instead, which ends in loadCatalogData.
				if (result != null && result.size() > 0) {
					treeView.setHeaderView(getLayoutInflater().inflate(R.layout.item_im_tree_group, treeView, false));
					adapter = new ImContactTreeAdapter(CataLogTreeActivity.this, treeView);
					adapter.clear();
					adapter.addGroups(result);
					LogUtils.logDebug("\u901a\u8baf\u5f55\u6570\u636e\u5df2\u91cd\u65b0\u52a0\u8f7d\u3002" + System.currentTimeMillis());
					treeView.setAdapter(adapter);
					initChildClickListener();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						treeView.expandGroup(i);
					}
				} else {
					refreshLayout.autoRefresh();
				}
			}

		});

		// The shared thread pool runs this load without queueing it behind other AsyncTasks on the
		// default serial executor.
		addressBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
	}

	/**
	 * The loader is created once with the application context and gets its listener only then;
	 * later calls just issue another request.
	 */
	private void loadCatalogData() {
		if (catalogLoader == null) {
			catalogLoader = new NewAsynCatalogLoad(getApplicationContext(), true);
			catalogLoader.setLoadCataLogListener(catalogLoadListener);
		}
		catalogLoader.requestStudentData();
	}

	protected BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE_RECENT_CONTACTS_ACTION)) {
				List<UserInfo> userInfos = friendService.listRecentContacts(loginUser.getId());
				List<GroupInfo> groups = adapter.getGroups();
				for (GroupInfo group : groups) {
					// -99 marks the recent contacts group
					if (group.getIndex().longValue() == -99L) {
						// Children are rebuilt from scratch, and the inner loop checks each ID
						// against those already added, so a repeated user appears once. Example:
						// IDs 5, 7, 5 give children 5 and 7.
						group.getChilds().clear();
						for (UserInfo user : userInfos) {
							boolean isInGroup = false;
							for (UserInfo item : group.getChilds()) {
								if (user.getID().longValue() == item.getID().longValue()) {
									isInGroup = true;
									break;
								}
							}
							if (!isInGroup) {
								group.addChildModel(user);
							}
						}
						adapter.notifyDataSetChanged();
						// Only the first group with that index is updated.
						break;
					}
				}
			} else if (intent.getAction().equals(REFRESH_ACTION)) {
				// Only a task still RUNNING is cancelled; a pending or finished task is left
				// alone.
				if (addressBookTask != null && addressBookTask.getStatus() == AsyncTask.Status.RUNNING) {
					addressBookTask.cancel(true);
				}
				// new Handler() binds to the looper of the thread running onReceive, the main
				// thread here, so loadAddressBook runs there 500 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadAddressBook(loginUser.getId());
					}
				}, 500);
			} else if (intent.getAction().equals(REFRESH_CATALOG_GROUP_ACTION)) {
				loadCatalogData();
			}
		}
	};

	@Override
	protected void onCreate() {
		// The login user must already be in the bean factory; its ID drives loading, unread
		// updates and recent contacts.
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		friendService = new StudentDao();

		// Views are built before loadAddressBook so its callback finds treeView and refreshLayout
		// set.
		initViews();
		initTitle();
		LogUtils.logDebug("============= \u901a\u8baf\u5f55 onCreate() \u8c03\u7528\u521d\u59cb\u5316\u65b9\u6cd5: initData();");
		loadAddressBook(loginUser.getId());

		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_RECENT_CONTACTS_ACTION);
		filter.addAction(REFRESH_ACTION);
		filter.addAction(REFRESH_CATALOG_GROUP_ACTION);

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		// unbindService throws for a connection that was never bound, hence the flag check;
		// resetting the fields makes later sendToChatService calls return early.
		if (bindRequested) {
			getApplicationContext().unbindService(serviceConnection);
			bindRequested = false;
			serviceBound = false;
			serviceMessenger = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding happens on every resume through the application context, and bindRequested stays
		// true until onDestroy releases it.
		getApplicationContext().bindService(new Intent(CataLogTreeActivity.this, ChatService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		bindRequested = true;
		// bindService completes asynchronously, so on the first resume this returns early;
		// onServiceConnected sends the same message once the binder arrives.
		sendToChatService("CataLog_chatMsgCenter_foreground");
		// Removes any shown notification carrying the default chat notification ID.
		notificationManager.cancel(ChatUtils.DEFAULT_NOTIFICATION_ID);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	Messenger serviceMessenger = null;

	/**
	 * Puts the text in a Bundle under the current-chat-user key on a msgSetWindow message. Nothing
	 * is sent until both the bound flag and the messenger are set, and a RemoteException is
	 * printed and dropped.
	 */
	public void sendToChatService(String msg) {
		if (!serviceBound) {
			return;
		}

		if (serviceMessenger == null) {
			return;
		}
		// Send new message to the service
		Message msgObj = Message.obtain(null, ChatService.msgSetWindow, 0, 0);
		Bundle bundle = new Bundle();
		bundle.putString(ChatKeys.currentChatUserIdKey, msg);
		msgObj.setData(bundle);
		try {
			serviceMessenger.send(msgObj);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The messenger is set before the flag so the send just below can use it.
			serviceMessenger = new Messenger(service);
			serviceBound = true;
			sendToChatService("CataLog_chatMsgCenter_foreground");
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			sendToChatService("");
			// The empty string goes out while the old messenger is still set; clearing both fields
			// afterwards makes later sends return early.
			serviceMessenger = null;
			serviceBound = false;
		}
	};
}
