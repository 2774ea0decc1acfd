/*
 * Lets the user pick contacts either to create a new chat group or to add members to an existing
 * one. The intent decides the mode: if it carries the group-info key the screen adds members,
 * otherwise it creates a group. Contacts load on a background thread, are merged, de-duplicated
 * and sorted, and anyone already in the group is marked -1. The title-bar button runs createGroup
 * or addMembers, which broadcast a request, start a wait thread and show a progress dialog. The
 * receiver registered in onResume handles the success or failure broadcast and closes the screen.
 */
package com.belvaza.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.im.entities.CgroupRltUserInfo;
import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.drarara.mobile.ncp.im.group.GroupOperateReceiver;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitHandler;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitThread;
import com.beldatix.common.ui.dialog.UIUtil;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.ui.widget.SideBar;

import app.bbs.ChatGroupDao;
import app.bbs.FriendDao;
import app.bbs.StudentDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CgroupCreateActivity extends AppBaseActivity {

	/**
	 * Mode values are compared in the title-bar click handler and in the result receiver.
	 */
	public static final int MODE_ADD = 2;
	private static final int MODE_CREATE = 1;

	private SearchView searchView;
	private TextView dialogText;
	private SideBar sideBar;
	private XListView listView;
	private FriendMemberAdapter adapter;
	/**
	 * Set in onCreate from the bean factory; createGroup and addMembers check it before doing
	 * anything.
	 */
	private ConnectStatus connectStatus = null;

	private StudentDao userDao;
	private ChatGroupDao chatGroupDao;
	private FriendDao friendDao;
	/**
	 * Filled and emptied by item clicks, then passed to createGroup or addMembers.
	 */
	public List<FriendInfo> selectedFriends;
	private LoginUserResult loginUser;
	/**
	 * Starts as MODE_CREATE in the constructor; initViews switches it to MODE_ADD when the intent
	 * carries group info.
	 */
	private int mode;

	private ChatGroupInfo chatGroup;
	/**
	 * Filled by addMembers; its toString is sent in the request broadcast and returned as the
	 * activity result in add mode.
	 */
	private List<CgroupRltUserInfo> membersToAdd;// 返回去的结果

	/**
	 * Members already in the group, parsed from the intent; used to mark those contacts -1 so they
	 * cannot be toggled.
	 */
	private List<CgroupRltUserInfo> existingMembers;

	private GroupCreateReceiver receiver;
	private GroupOperateWaitThread waitThread;
	private GroupOperateWaitHandler waitHandler;
	/**
	 * Stays null until the background load finishes, and filterContacts does nothing until then.
	 */
	private List<FriendInfo> allFriends;
	private List<FriendInfo> filteredFriends;

	public CgroupCreateActivity() {
		mode = MODE_CREATE;
		receiver = null;
		waitThread = null;
		waitHandler = null;
	}

	/**
	 * 创建群组
	 * 
	 * @param gname
	 * @param members
	 */
	private void createGroup(String gname, List<FriendInfo> members) {

		// Without a connection the request is dropped with a toast, and nothing is inserted or
		// broadcast.
		if (!connectStatus.isConnected()) {
			showToastMessage("网络未连接");
			return;
		}

		List<CgroupRltUserInfo> members_ = new ArrayList<CgroupRltUserInfo>();
		ChatGroupInfo info = new ChatGroupInfo();
		String gid = UUID.randomUUID().toString();
		String adminName = loginUser.getName();
		// The gname argument is overwritten whenever the list is non-empty. For admin "Li" with
		// members A, B and C the name becomes "Li、A、B等"; with only A it is "Li、A".
		if (members.size() == 1) {
			gname = adminName + "、" + getDisplayName(members.get(0));
		}
		else if (members.size() == 2) {
			gname = adminName + "、" + getDisplayName(members.get(0)) + "、"
					+ getDisplayName(members.get(1));
		}
		else if (members.size() > 2) {
			gname = adminName + "、" + getDisplayName(members.get(0)) + "、"
					+ getDisplayName(members.get(1)) + "等";
		}
		info.setIndex(gid);
		info.setAdmin_id(loginUser.getId());
		info.setAdmin_name(adminName);
		info.setName(gname);
		info.setUserId(loginUser.getId());
		// The count includes the admin, so three selected friends give 4.
		info.setItemCount(members.size() + 1);
		info.setStatus(0);

		// A negative insert result ends the method silently, before any broadcast or progress
		// dialog.
		long result = chatGroupDao.insertGroup(info, loginUser.getId());
		if (result < 0) {
			return;
		}

		// The owner goes first in the member list, ahead of the selected friends in their order.
		CgroupRltUserInfo ownerInfo = new CgroupRltUserInfo();
		ownerInfo.setUserId(loginUser.getId());
		ownerInfo.setName(adminName);
		members_.add(ownerInfo);
		for (int i = 0; i < members.size(); i++) {
			CgroupRltUserInfo minfo = new CgroupRltUserInfo();
			minfo.setUserId(members.get(i).getId());
			minfo.setName(getDisplayName(members.get(i)));
			minfo.setIcon(members.get(i).getCustomPic());
			members_.add(minfo);
		}

		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_create");
		intent.setPackage(getPackageName());
		intent.putExtra("gid", gid);
		intent.putExtra("gname", gname);
		intent.putExtra("gmembers", members_.toString());
		sendBroadcast(intent);
		// The thread reports to waitHandler; the receiver interrupts it once a result broadcast
		// arrives.
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
		showProgressDialog("正在创建群组...");

		// This update notice is sent right after the request, without waiting for the result.
		Intent notify = new Intent(
				"com.drarara.mobile.ncp.friend.updatechatgroup");
		sendBroadcast(notify);
	}

	private void initViews() {
		searchView = (SearchView) findViewById(R.id.searchView1);
		searchView.setHint("姓名/玩校昵称");
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			@Override
			public void onQueryChanged(String query) {
				filterContacts(query);
			}
		});
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no item starts with the touched letter, so the list does not scroll.
				if (findLetterPosition(s) != -1) {
					listView.setSelection(findLetterPosition(s));
				}
			}
		});
		// 本地通记录列表初始化与填充
		listView = (XListView) findViewById(R.id.xListView1);
		adapter = new FriendMemberAdapter(this);
		adapter.setCheckBoxVisible(true);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onLoadMore() {
			}

			@Override
			public void onRefresh() {
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendInfo info = (FriendInfo) parent.getAdapter().getItem(
						position);
				// ischecked is 0 for unselected and 1 for selected. The value -1, set by
				// markExisting, matches neither branch, so existing members ignore clicks.
				if (info.getIschecked() == 0) {
					info.setIschecked(1);
					selectedFriends.add(info);
				} else {
					if (info.getIschecked() == 1) {
						info.setIschecked(0);
						selectedFriends.remove(info);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The presence of the group-info extra alone switches the screen into add mode.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey(ImConstants.groupInfoKey)) {
			chatGroup = (ChatGroupInfo) getIntent().getSerializableExtra(
					ImConstants.groupInfoKey);
			mode = MODE_ADD;
		}

		existingMembers = new ArrayList<CgroupRltUserInfo>();
		// The existing members arrive as a JSON array string parsed with fastjson; if the extra is
		// absent the list stays empty.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("gmembers"))
			existingMembers = JSON.parseArray(getIntent().getExtras()
					.getString("gmembers"), CgroupRltUserInfo.class);
		membersToAdd = new ArrayList<CgroupRltUserInfo>();
	}

	private void initData() {
		loadContacts(loginUser.getId());
	}

	private void initTitleBar() {
		// 设置titleBar
		setTitleMessage("选择联系人");
		setBackLineaVisiablity(true);
		setSetTextViewContent("确定");
		setBaseBackButtonShow(true);
		setBackSetVisiablity(true);
		setSetTextViewVisiablity(true);
		setSetImageViewVisiablity(false);
		setHeadTitleSetClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mode) {
				case MODE_CREATE:
					// Only create mode guards against repeated clicks.
					if (UIUtil.isRepeatedClick()) {
						return;
					}
					if (selectedFriends.size() > 0) {
						createGroup(null, selectedFriends);
					} else {
						if (selectedFriends.size() == 0) {
							showToastMessage("您还没有选群成员！");
						}
					}
					break;
				case MODE_ADD:
					if (selectedFriends.size() > 0) {
						addMembers(selectedFriends);
					} else {
						if (selectedFriends.size() == 0) {
							finish();
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void loadContacts(final Long loginUserId) {

		new AsyncTask<Long, Integer, List<FriendInfo>>() {
			@Override
			protected List<FriendInfo> doInBackground(Long... params) {
				try {
					List<FriendInfo> fds = new ArrayList<FriendInfo>();
					// Builds the list from two sources: users from listGroupedByUser and the
					// non-default friends.
					List<UserInfo> itemas = userDao.listGroupedByUser(loginUser
							.getId());
					List<FriendInfo> friends = friendDao
							.getNonDefaultFriends(loginUser.getId());
					// 去掉已是好友的用户，避免重复
					for (int i = 0; i < friends.size(); i++) {
						long fuid = friends.get(i).getId();
						for (int j = 0; j < itemas.size(); j++) {
							UserInfo user = itemas.get(j);
							if (user.getID().longValue() == fuid) {
								itemas.remove(user);
								j--;
							}
						}
					}
					for (UserInfo itema : itemas) {
						fds.add(toFriendInfo(itema));
					}
					for (FriendInfo f : friends) {
						fds.add(f);
					}
					// The order comes from FriendInfo's own natural ordering.
					Collections.sort(fds);
					return fds;
				} catch (Exception e) {
					// Any failure while loading yields an empty list.
					return new ArrayList<FriendInfo>();
				}
			}

			@Override
			protected void onPostExecute(List<FriendInfo> result) {
				// Existing members are marked before the adapter receives the list, so they show
				// as already in the group.
				for (FriendInfo fi : result) {
					markExisting(fi, existingMembers);
				}
				adapter.replaceItems(result);
				allFriends = result;
				LogUtils
						.logDebug("通讯录数据已重新加载。"
								+ System.currentTimeMillis());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginUserId);
	}

	private void filterContacts(String query) {
		if (allFriends == null)
			return;
		// Matching is a case-sensitive contains check. It tests the name pinyin, or the nickname
		// pinyin when the name pinyin is empty, then the friend name. An empty query restores the
		// full list.
		if (StringUtils.isNotEmpty(query)) {
			filteredFriends = new ArrayList<FriendInfo>();
			for (FriendInfo item : allFriends) {
				String ni = StringUtils.isEmpty(item.getFriendNamePinyin()) ? item
						.getFriendNickNamePinyin() : item.getFriendNamePinyin();
				if (ni.contains(query)) {
					filteredFriends.add(item);
				}
				else {
					if (item.getFriendName().contains(query)) {
						filteredFriends.add(item);
					}
				}
			}
		}
		else {
			filteredFriends = allFriends;
		}

		adapter.replaceItems(filteredFriends);
		// The extra refresh makes an empty result clear the list on screen.
		if (filteredFriends.size() == 0) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uses the friend name, or the nickname when the name is empty.
	 */
	private String getDisplayName(FriendInfo friend) {
		return StringUtils.isNotEmpty(friend.getFriendName()) ? friend.getFriendName()
				: friend.getFriendNickName();
	}

	private FriendInfo toFriendInfo(UserInfo u) {
		FriendInfo friend = new FriendInfo();
		friend.setId(u.getID());
		friend.setSex(u.getSex());
		// The custom name is copied from the logged-in user, not from the UserInfo.
		friend.setCustomName_(loginUser.getCustomName_());
		friend.setCustomPic(u.getIcon());
		friend.setFriendName(u.getName());
		friend.setFriendNameJianpin(u.getPinyinJp());
		friend.setFriendNamePinyin(u.getPinyin());
		return friend;
	}

	private void addMembers(List<FriendInfo> members) {
		// When disconnected this returns without any message.
		if (!connectStatus.isConnected()) {
			return;
		}

		String gid = chatGroup.getIndex();

		// membersToAdd is never cleared here, so each call appends to what earlier calls added.
		for (FriendInfo m : members) {
			CgroupRltUserInfo minfo = new CgroupRltUserInfo();
			minfo.setUserId(m.getId());
			minfo.setName(TextUtils.isEmpty(m.getFriendName()) ? m
					.getFriendNickName() : m.getFriendName());
			membersToAdd.add(minfo);
		}

		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_add_member");
		intent.setPackage(getPackageName());
		intent.putExtra("gid", gid);
		intent.putExtra("gname", chatGroup.getName());
		intent.putExtra("gmembers", membersToAdd.toString());
		sendBroadcast(intent);
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
		showProgressDialog("正在添加群成员...");
	}

	/**
	 * Returns the index of the first adapter item whose pinyin starts with the letter, ignoring
	 * case, or -1. Example: for letter "b" and items with pinyin "an" and "bo" it returns 1. The
	 * nickname pinyin is used when the name pinyin is empty.
	 */
	public int findLetterPosition(String letter) {
		int result = -1;
		if (!TextUtils.isEmpty(letter) && adapter.getItems().size() > 0) {
			List<FriendInfo> items = adapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				FriendInfo item = items.get(i);
				boolean startWith = false;
				String pinyin = StringUtils.isEmpty(item.getFriendNamePinyin()) ? item
						.getFriendNickNamePinyin() : item.getFriendNamePinyin();
				startWith = StringUtils.isNotEmpty(pinyin) && letter.equalsIgnoreCase(pinyin.substring(0, 1));
				if (startWith) {
					result = i;
					break;
				}

			}
		}
		return result;
	}

	/**
	 * Sets -1 on the friend if any member's user id matches, checking every member, and returns
	 * the same object.
	 */
	public FriendInfo markExisting(FriendInfo friend,
			List<CgroupRltUserInfo> _members) {
		for (CgroupRltUserInfo m : _members) {
			long muid = m.getUserId();
			if (friend.getId() == muid) {
				// 已在群内的成员标记为-1
				friend.setIschecked(-1);
			}
		}
		return friend;
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_im_friend_list;
	}

	@Override
	protected void onCreate() {

		// The login user and the DAOs must exist before initViews and initData, because
		// loadContacts reads them. selectedFriends is created afterwards but still before any
		// click can arrive.
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		userDao = new StudentDao();
		chatGroupDao = new ChatGroupDao();
		friendDao = new FriendDao();

		initViews();
		initTitleBar();
		initData();

		selectedFriends = new ArrayList<FriendInfo>();
		connectStatus = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
		receiver = new GroupCreateReceiver();
		waitHandler = new GroupOperateWaitHandler(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver only listens while the screen
		// is in the foreground.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group.operate.success");
		filter.addAction("group.operate.failed");
		registerReceiver(receiver, filter);
	}

	/**
	 * In create mode it shows a toast matching the action. In add mode it returns RESULT_OK with
	 * membersToAdd for both the success and the failure action. In every mode it then stops the
	 * wait thread, closes the dialog and finishes.
	 */
	private class GroupCreateReceiver extends GroupOperateReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (mode) {
			case MODE_CREATE:
				if (intent.getAction().equals("group.operate.success")) {
					showToastMessage("创建群组成功！");
				}
				else {
					if (intent.getAction().equals("group.operate.failed")) {
						showToastMessage("创建群组失败！");
					}
				}
				break;

			case MODE_ADD:
				closeProgressDialog();
				Intent data = new Intent();
				data.putExtra("gmembers", membersToAdd.toString());
				CgroupCreateActivity.this.setResult(RESULT_OK, data);
				break;
			default:
				break;
			}

			if (waitThread != null && waitThread.isAlive()) {
				waitThread.interrupt();
			}
			closeProgressDialog();
			finish();

		}
	}
}
