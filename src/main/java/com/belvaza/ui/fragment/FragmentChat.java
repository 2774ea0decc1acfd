/*
 * Shows the logged-in user's recent chats as a swipeable list. initView builds the list and its
 * listeners, then initData creates the stores, starts LoadRecentMessagesTask and registers a
 * broadcast receiver. The task reads recent contacts in the background and fills in each one's
 * display name, message preview, time and unread count; onPostExecute then swaps them into the
 * adapter and, after the first load only, calls refreshData. Pull-to-refresh and the
 * ACTION_UPDATE_MSG_LIST broadcast run the same task again. Group contacts whose info is not
 * stored yet send a group-load broadcast and start a GroupOperateWaitThread.
 */
package com.belvaza.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.drarara.mobile.ncp.im.entities.MessageInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitHandler;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitThread;
import com.drarara.mobile.ncp.im.loading.NewAsynCatalogLoad;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.CataLogGroupActivity;
import com.belvaza.im.activity.CataLogTreeActivity;
import com.belvaza.im.activity.ChatGroupOnlineActivity;
import com.belvaza.im.activity.ChatOnlineActivity;
import com.belvaza.im.activity.ChatOnlineNewActivity;
import com.belvaza.im.transform.FriendInfoConverter;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.imnew.activity.WXFriendListActivity;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.utils.SystemUtils;

import app.bbs.ChatGroupDao;
import app.bbs.ChatMessageDao;
import app.bbs.FriendDao;
import app.bbs.RecentContactsDao;
import app.bbs.StudentDao;
import app.chat.list.MessageListAdapter;
import app.chat.list.MessageSwipeAdapter;
import app.chat.task.SyncFriendsTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentChat extends BaseFragment
{

	/**
	 * Both request codes are handled the same way in onActivityResult: on RESULT_OK the cached
	 * login user is fetched again.
	 */
	private static int	REQUEST_CHAT_SETTING	= 1;
	private static int	REQUEST_CHAT_REFRESH	= 2;

	private XListView							listView;
	private MessageListAdapter					chatAdapter;
	private LoadRecentMessagesTask				loadTask;
	/**
	 * Holds the list from the most recent finished load; it is assigned only in onPostExecute, on
	 * the UI thread.
	 */
	private List<MessageInfo>					messages;

	/**
	 * The stores are created in initData before the first load, because doInBackground reads all
	 * of them.
	 */
	private ChatMessageDao						chatStore				= null;
	private RecentContactsDao					messageDao;
	private StudentDao							userDao;
	private ChatGroupDao						groupDao;
	private FriendDao							friendDao;
	/**
	 * Stays false until the first load finishes, so refreshData runs once per fragment instance.
	 */
	private boolean								initialLoadDone;

	private ApplicationPreference				preference;
	private LoginUserResult						loginUser;
	private NewAsynCatalogLoad					catalogLoader;

	public static final String					ACTION_UPDATE_RECENT_CONTACTS			= "com.drarara.mobile.ncp.friend.updaterecentcontacts";
	public static final String					ACTION_UPDATE_CHAT_GROUP				= "com.drarara.mobile.ncp.friend.updatechatgroup";
	public static final String					ACTION_UPDATE_MSG_LIST					= "com.drarara.mobile.ncp.chatmsgcenter.updatemsglist";
	public static final String					ACTION_UPDATE_MSG_RECENT_CONTACTS		= "com.drarara.mobile.ncp.friend.updateMsgrecentcontacts";

	/**
	 * Registered against the host activity in registerUpdateReceiver and unregistered in
	 * onDestroyView; only ACTION_UPDATE_MSG_LIST reloads the list, and any other action does
	 * nothing.
	 */
	protected BroadcastReceiver					messageReceiver							= new BroadcastReceiver()
																						{
																							@Override
																							public void onReceive(
																									Context context,
																									Intent intent) {

																								String action = intent
																										.getAction();

																								if (action
																										.equals(ACTION_UPDATE_MSG_LIST)) {
																									loadRecentMessages();

																								} else if (action
																										.equals(ACTION_UPDATE_MSG_RECENT_CONTACTS)) {
																								}
																							}
																						};

	private GroupOperateWaitThread				groupWaitThread							= null;	// 再创建一个线程专门去定时检查是否加载完群
	private GroupOperateWaitHandler				groupWaitHandler						= null;

	/**
	 * Student data is requested only when the user is bound to a student; the catalog loader is
	 * created on first use and reused after that.
	 */
	private void refreshData() {
		if (loginUser.getBindStu()) {
			if (catalogLoader == null) {
				catalogLoader = new NewAsynCatalogLoad(getActivity());
			}
			catalogLoader.requestStudentData();
		}

		// The stored friends stay while the sync task runs; it applies the changes since the last
		// stored time, so a failed or slow sync leaves private contacts named and tappable.
		SyncFriendsTask task = new SyncFriendsTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Each call starts a fresh task without cancelling an earlier one, so when loads overlap,
	 * whichever finishes last sets the list.
	 */
	private void loadRecentMessages() {
		loadTask = new LoadRecentMessagesTask();
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadRecentMessagesTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * This list belongs to the task and shadows the fragment's field; it is built off the UI
		 * thread and handed over in onPostExecute.
		 */
		private List<MessageInfo>	messages;

		@Override
		protected Void doInBackground(Void... params) {
			messages = new ArrayList<MessageInfo>();
			LoginUserResult user = loginUser;
			Long userId = user.getId();
			// A null or non-positive user ID leaves the list empty, so onPostExecute shows the
			// empty text.
			if (userId != null && userId > 0) {
				try {
					List<MessageInfo> recentContacts = new ArrayList<MessageInfo>();

					// Reads at most 15 contacts.
					recentContacts = messageDao.getRecentContacts(userId, 15);
					if (recentContacts.size() == 0) {
					} else {
						for (MessageInfo contact : recentContacts) {

							// For a group this is the group ID; for a user it is parsed with
							// Long.valueOf, and a non-numeric value throws into the outer catch,
							// which ends the loop and keeps only the contacts added so far.
							String senderId = contact.getUserId();

							ChatMessageInfo message = null;
							int unreadCount;
							String senderData;
							if (contact.isGroup()) {
								// Groups count unread messages and preview the first unread one,
								// not the latest.
								unreadCount = chatStore.countUnreadGroupMessages(userId, senderId);
								message = chatStore.getFirstUnreadGroupMessage(userId, senderId);
								ChatGroupInfo group = groupDao.getGroup(senderId);
								// The stored group name is used only when the groups are synced
								// and the group is found; in every other case the name is left
								// blank for this load.
								if (preference.isSynchChatGroup(String.valueOf(loginUser.getId()))
										&& group != null) {
									senderData = group.getName();
								} else {
									if (!preference.isSynchChatGroup(String.valueOf(loginUser.getId()))) {
										// Runs once for each group contact while the groups are
										// not synced, so several group contacts start several
										// broadcasts and wait threads.
										startGroupLoad();
										senderData = "";
									} else if (preference.isSynchChatGroup(String.valueOf(loginUser
											.getId()))
											&& group == null) {

										// 群信息缺失时按群号单独加载
										groupWaitHandler = new GroupOperateWaitHandler(
												(AppBaseActivity) getActivity());
										// When the groups are synced but this one is missing, only
										// this group is requested, by its ID and the user's ID.
										Intent intent = new Intent(
												"com.drarara.mobile.ncp.service.group_load_byGid");
										intent.putExtra("gid", senderId);
										intent.putExtra("userId", loginUser.getId());
										getActivity().sendBroadcast(intent);
										groupWaitThread = new GroupOperateWaitThread(
												groupWaitHandler);
										groupWaitThread.start();

										senderData = "";
									} else {
										senderData = "";
									}
								}

							} else {
								// 用户
								unreadCount = chatStore.countUnreadMessages(userId, Long.valueOf(senderId));
								// Users preview their latest message.
								message = chatStore.getLatestMessage(userId, Long.valueOf(senderId));
								UserInfo userInfo = userDao.findFirstUserInfo(
										Long.valueOf(senderId), userId);
								// Name order: a UserInfo with a non-empty name comes first, then
								// the friend's name, then the friend's nickname; a contact with
								// neither record is skipped by continue and left out of the list.
								if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
									// 能取到UserInfo则优先使用
									senderData = userInfo.getName();
									contact.setSex(userInfo.getSex());
									contact.setSchoolName(loginUser.getCustomName_());
								} else {
									FriendInfo friendInfo = friendDao.getFriend(
											Long.valueOf(senderId), userId);
									if (friendInfo != null) {
										senderData = TextUtils.isEmpty(friendInfo.getFriendName()) ? friendInfo.getFriendNickName()
												: friendInfo.getFriendName();

										contact.setSex(friendInfo.getSex());
										contact.setSchoolName(friendInfo.getCustomName_());

									} else {
										continue;
									}

								}

							}

							// The display name goes into the charter field; it is blank for groups
							// whose info has not loaded.
							contact.setCharter(senderData);

							
							// Preview rule: operate type 0 shows the message text, 101 shows a
							// fixed image label, and any other type or no message shows nothing.
							if (message != null && message.getOperateType()==0) {
								contact.setMsg(message.getMessage());
							} else if(message != null && message.getOperateType()==101){
								contact.setMsg("[图片]");
							}else {
								contact.setMsg("");
							}
							// A contact with no message gets the current time, so it shows as just
							// sent.
							contact.setSendTime((message != null) ? new Date(message
									.getTime()) : new Date());
							contact.setCount(unreadCount);
							messages.add(contact);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			FragmentChat.this.messages = messages;
			// The pull-to-refresh indicator stops whether or not any rows loaded.
			listView.stopRefresh();
			if (messages != null && messages.size() > 0) {
				listView.hideEmptyText();
				chatAdapter.replaceItems(messages);
			} else {

				listView.showEmptyText("还没有聊天记录╮(╯▽╰)╭，先去其他地方看看吧");
				// Passing null clears the adapter, so rows from a previous load are not left
				// behind.
				chatAdapter.replaceItems(null);

			}

			if (!initialLoadDone) {
				refreshData();
				// The flag is set after refreshData, so the friend sync starts only after the
				// first list has been shown.
				initialLoadDone = true;
			}
		}
	}

	private void initListView() {
		listView = (XListView) getViewById(R.id.fragment_listview);
		// Only pull-to-refresh is used; the list is never paged.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		chatAdapter = new MessageListAdapter(getActivity());

		listView.setAdapter(chatAdapter);

		chatAdapter.replaceItems(null);
		chatAdapter.setTabListener(new MessageListAdapter.TabClickListener()
		{

			@Override
			public void onFriendClick() {
				AppUtils.startActivity(getContext(), WXFriendListActivity.class);
			}

			@Override
			public void onGroupClick() {
				AppUtils.startActivity(getContext(), CataLogGroupActivity.class);
			}

			@Override
			public void onContactsClick() {
				openCatalog();
			}
		});

		listView.setXListViewListener(new XListView.XListViewListener()
		{

			@Override
			public void onRefresh() {
				loadRecentMessages();
			}

			@Override
			public void onLoadMore() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageSwipeAdapter adapter = chatAdapter;
				// The list has a header at position 0, so the adapter index is one less; a tap on
				// the header gives -1.
				position = position - 1;
				// A tap on a swiped row only closes that row; any other tap closes all swipes and
				// then opens the chat.
				if (adapter.isSwiped(position)) {
					chatAdapter.closeSwipe(position);
					return;
				} else {
					chatAdapter.closeAllSwipes();
				}

				Intent intent = new Intent();

				// 列表头不处理
				if (position == -1) {
					return;
				} else {
					MessageInfo chat = chatAdapter.getItems().get(position);
					if (chat.isGroup()) {
						intent.setClass(getActivity(), ChatGroupOnlineActivity.class);
						// A group that is not in the store cannot be opened, so the tap is
						// ignored.
						ChatGroupInfo group = groupDao.getGroup(chat.getUserId().toString());
						if (group == null) {
							return;
						}
						intent.putExtra(ImConstants.groupInfoKey, group);
					} else {
						// Uses the same lookup order as the loader: a UserInfo with a name, else
						// the friend record converted to a user; with neither, the tap is ignored.
						UserInfo user = userDao.findFirstUserInfo(
								Long.parseLong(chat.getUserId()), loginUser.getId());
						if (user == null || TextUtils.isEmpty(user.getName())) {

							Long friendId = Long.valueOf(chat.getUserId());
							FriendInfo friend = friendDao.getFriend(friendId, loginUser.getId());

							if (friend != null) {
								user = new FriendInfoConverter().convert(friend);
							} else {
								return;
							}

						}
						// Only a user whose ID string equals 66 opens ChatOnlineNewActivity; all
						// others open ChatOnlineActivity.
						if (user != null && "66".equals(user.getID().toString())) {
							intent.setClass(getActivity(), ChatOnlineNewActivity.class);
						} else {
							intent.setClass(getActivity(), ChatOnlineActivity.class);
						}
						// The cast requires the resolved user object to implement Parcelable.
						intent.putExtra(ImConstants.userInfoKey, (Parcelable) user);
					}
					startActivity(intent);
				}

			}
		});

		chatAdapter.setActionListener(new MessageListAdapter.MessageActionListener()
		{

			@Override
			public void onDelete(int position, MessageInfo msg) {
				// A row is removed from the adapter only after its contact is found and deleted
				// from the store, so the screen and the store stay in step.
				if (messageDao.existsContact(loginUser.getId(), msg.getUserId(),
						msg.isGroup())) {
					messageDao.deleteContact(msg.getUserId(), loginUser.getId(), msg.isGroup());
					chatAdapter.removeItemAt(position);
					chatAdapter.notifyDataSetChanged();
					// The empty text is shown when exactly one item remains after the removal.
					if (chatAdapter.getItems() != null && chatAdapter.getItems().size() == 1) {
						listView.showEmptyText("还没有聊天记录╮(╯▽╰)╭，先去其他地方看看吧");
					}
				}

			}

			@Override
			public void onCall(String phone) {
				SystemUtils.dialPhone(getActivity(), phone);

			}
		});
	}

	private void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_UPDATE_RECENT_CONTACTS);
		intentFilter.addAction(ACTION_UPDATE_MSG_LIST);
		// The receiver is bound to the host activity, so it must be unregistered against that same
		// activity.
		getActivity().registerReceiver(messageReceiver, intentFilter);
	}

	// 启动线程去加载群
	private void startGroupLoad() {

		// Each call replaces the handler and thread fields; threads started earlier keep running,
		// and only the newest one is referenced.
		groupWaitHandler = new GroupOperateWaitHandler((AppBaseActivity) getActivity());

		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_load");
		intent.putExtra("userId", loginUser.getId());
		getActivity().sendBroadcast(intent);
		groupWaitThread = new GroupOperateWaitThread(groupWaitHandler);
		groupWaitThread.start();
	}

	private void openCatalog() {
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		// The login user is fetched again first; the catalog opens only for users bound to a
		// student or with type 0, and otherwise the tap does nothing.
		if (loginUser.getBindStu() || loginUser.getPerfertType() == 0) {
			AppUtils.startActivity(getContext(), CataLogTreeActivity.class);
		}
	}

	/**
	 * Order matters: the login user, the stores and the preference must be set before
	 * loadRecentMessages, because the task reads them on a background thread.
	 */
	private void initData() {
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		chatStore = new ChatMessageDao();
		userDao = new StudentDao();
		groupDao = new ChatGroupDao();
		messageDao = new RecentContactsDao();
		preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);

		friendDao = new FriendDao();

		loadRecentMessages();
		registerUpdateReceiver();
	}

	@Override
	protected void initView() {
		// The list view and adapter must exist before initData starts a load, because
		// onPostExecute writes to both.
		initListView();

		initData();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHAT_SETTING || requestCode == REQUEST_CHAT_REFRESH) {
			if (resultCode == getActivity().RESULT_OK) {
				// Picks up login details that the opened screen may have changed.
				loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_chat;
	}

	@Override
	public void onDestroyView() {
		// 关闭窗体时移除广播接收器

		super.onDestroyView();
		// Matches the registration in registerUpdateReceiver; unregistering an unregistered
		// receiver throws, so the two must stay paired.
		getActivity().unregisterReceiver(messageReceiver);
	}

	@Override
	public void onPause() {
		// The inherited tracking flag is cleared before super runs, both here and in onResume.
		trackPageEnabled = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		trackPageEnabled = false;
		super.onResume();
	}
}
