/*
 * Syncs friend groups and friends from the server into local tables when the thread is run. The
 * group callback rebuilds groupList, replaces a group stored under a fixed name, upserts the
 * server's groups and broadcasts a refresh. The friend callback snapshots the members of the first
 * group, clears that group, applies "add" and "del" entries and inserts or updates the added
 * friends. Any previous member not matched again loses its recent-contact entry and chat messages.
 * saveNewFriend reads groupList, so it must run after the group callback.
 */
package com.drarara.mobile.ncp.im.loading;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.drarara.mobile.ncp.im.httpentity.CataLogChildReqData;
import com.drarara.mobile.ncp.im.httpentity.CataLogChildResponseData;
import com.drarara.mobile.ncp.im.httpentity.CataLogChildResult;
import com.drarara.mobile.ncp.im.httpentity.CataLogGroupReqData;
import com.drarara.mobile.ncp.im.httpentity.CataLogGroupResponseData;
import com.drarara.mobile.ncp.im.httpentity.CataLogGroupResult;
import com.drarara.mobile.ncp.im.httpentity.ResChildInfo;
import com.drarara.mobile.ncp.im.httpentity.ResGroupInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.login.LoginUserResult;

import app.bbs.ChatMessageDao;
import app.bbs.GroupDao;
import app.bbs.RecentContactsDao;
import app.bbs.StudentDao;

import java.util.ArrayList;
import java.util.List;


/**
 * run() only posts two asynchronous requests and returns at once. A friend response that comes
 * before the group response is held until the group callback has ended.
 */
public class NewFriendAsynCatalogLoad extends Thread {

	private static final String TAG = NewFriendAsynCatalogLoad.class
				.getSimpleName();
	private Context context;
	private LoginUserResult mUserResult;
	/**
	 * True sends time 0 for the whole friend list; false sends the stored last update time.
	 */
	private boolean ISALLREFRESH = false;
	/**
	 * Filled by the group callback; saveNewFriend uses its first entry to find which group's
	 * members to replace.
	 */
	private List<GroupInfo> groupList;
	private List<UserInfo> newFriendList;
	/**
	 * Holds the members of the first group before the sync; entries that remain after the upserts
	 * are treated as removed.
	 */
	private List<UserInfo> lastFriendsList;
	// Both callbacks run on the main thread. Set when the group callback has ended.
	private boolean groupsHandled;
	// A friend response that came before the group response; saved when the group callback ends.
	private CataLogChildResult pendingFriends;

	public NewFriendAsynCatalogLoad(Context context, boolean isAllRefresh) {
		this.context = context;
		this.ISALLREFRESH = isAllRefresh;
		mUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
	}

	public NewFriendAsynCatalogLoad(Context context) {
		this.context = context;
		mUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
	}

	/**
	 * An "add" entry becomes a UserInfo whose numeric id also serves as its string id. A "del"
	 * entry is deleted locally at once, and other flags are ignored. Example: entries add, del,
	 * add return two users and cause one deletion.
	 */
	private List<UserInfo> getNewFriend(List<ResChildInfo> result) {
		List<UserInfo> newFriendList = new ArrayList<UserInfo>();
		Log.d("devtag", "联系人数据：" + result);
		StudentDao studentDao = new StudentDao();
		for (int i = 0; i < result.size(); i++) {
			ResChildInfo resChildInfo = result.get(i);
			Long localId = resChildInfo.getId();
			long localGroupId = resChildInfo.getGroupId();
			String localsex = resChildInfo.getSex();
			String localName = resChildInfo.getName();
			String localsign = resChildInfo.getSignature();
			if (resChildInfo.getFlag().equals("add")) {
				newFriendList.add(new UserInfo(localId, localId.toString(),
						localName, localGroupId, localsex, localsign, true));
			} else if (resChildInfo.getFlag().equals("del")) {
				boolean res = studentDao.deleteByGroupUser(localId, localGroupId);
				Log.d("devtag", "-----删除本地好友数据-----" + res);
			}
		}
		return newFriendList;
	}

	/**
	 * Runs in the group success callback, before closeUI. Each server group becomes a GroupInfo
	 * with its group id as index and the logged-in user as owner.
	 */
	private void getNewGroup(CataLogGroupResult result) {
		groupList = new ArrayList<GroupInfo>();
		List<ResGroupInfo> list = result.getData();
		Log.d("devtag", "好友分组信息=" + list);
		for (int i = 0; i < list.size(); i++) {
			ResGroupInfo resGroupInfo = list.get(i);
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setIndex(resGroupInfo.getGroupId());
			groupInfo.setName(resGroupInfo.getGroupName());
			groupInfo.setUserId(mUserResult.getId());
			groupList.add(groupInfo);
		}
		saveNewGroupToDb(groupList);
	}

	/**
	 * True when the timestamp, in milliseconds, falls on the current day in the device's time
	 * zone.
	 */
	private boolean lastTimeisToday(long update) {
		boolean ret = DateUtils.isToday(update);
		Log.d("devtag", "日期是否是当天的" + ret);
		return ret;
	}

	/**
	 * Depends on groupList, which the group callback fills in; it runs only after that callback
	 * has ended. If the group request failed, no previous list is captured and no chat cleanup
	 * happens.
	 */
	private int saveNewFriend(CataLogChildResult result, StudentDao studentDao) {
		List<ResChildInfo> friend = result.getFriend();

		GroupDao dao = new GroupDao();
		// Only the first group is treated as the friends group. Its members are snapshotted and
		// then all deleted, so the insert path below re-adds the current ones. Example: if the
		// group held A, B, C and the server adds A and B, C remains in the snapshot.
		if ((groupList != null) && (groupList.size() > 0)) {
			Long groupId = dao.getIdByNameAndUserId(groupList.get(0).getName(),
					mUserResult.getId());
			lastFriendsList = studentDao.listByUserGroup(mUserResult.getId(),
					groupId);
			studentDao.deleteByGroupUser(mUserResult.getId(), groupId);
		}

		newFriendList = getNewFriend(friend);
		int res = 0;
		if (newFriendList != null && newFriendList.size() > 0) {
			StudentDao studentDao1 = new StudentDao();
			for (UserInfo userInfo : newFriendList) {
				// Every incoming friend is marked registered, and one not yet stored is inserted
				// with new-add 0.
				userInfo.setRegedit(true);
				if (!studentDao1.hasStudentInGroup(userInfo.getGroupFlag(),
						userInfo.getStuId(), mUserResult.getId())) {
					userInfo.setNewAdd(0);
					// res keeps only the last insert or update result, cast to int.
					res = (int) studentDao.insertStudent(userInfo,
							userInfo.getGroupFlag(), mUserResult.getId());

				} else {
					res = (int) studentDao.updateStudent(userInfo,
							userInfo.getGroupFlag(), mUserResult.getId());
				}
				if (lastFriendsList != null) {
					// Removal matches by UserInfo's equals.
					lastFriendsList.remove(userInfo);
				}

			}

		}
		// Friends left over from the previous list were removed on the server
		if (lastFriendsList != null) {
			System.out.println("删除好友操作");
			for (UserInfo user : lastFriendsList) {
				long userId = user.getID();
				RecentContactsDao recentcontactsDao = new RecentContactsDao();
				if (recentcontactsDao.existsContact(mUserResult.getId(),
						String.valueOf(userId), false)) {
					recentcontactsDao.deleteContact(String.valueOf(userId),
							mUserResult.getId(), false);
				}

				// Sent messages and the one-way conversation are deleted whether or not a
				// recent-contact entry existed.
				ChatMessageDao messageDao = new ChatMessageDao();
				messageDao.deleteSentMessages(userId);
				messageDao.deleteConversationOneWay(mUserResult.getId(), userId);

			}
		} else {
			System.out.println("lastList------null------------------------");
		}

		// With no added friends, 1 is added to res; both callers in this class ignore the return
		// value.
		if (newFriendList == null || newFriendList.size() == 0) {
			Log.e(TAG, "手动触发更新好友操作---");
			res += 1;

		}
		return res;
	}

	/**
	 * The delete by fixed name runs outside the try, so a failure there reaches the callback.
	 * Exceptions during the upserts are swallowed and skip the broadcast, which is sent only for a
	 * non-empty list.
	 */
	private void saveNewGroupToDb(List<GroupInfo> list) {

		Long userId = mUserResult.getId();
		GroupDao groupDao = new GroupDao();
		groupDao.deleteByName("我的好友");
		try {

			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					GroupInfo item = list.get(i);

					if (!groupDao.exists(userId, item.getIndex())) {
						groupDao.addGroup(item, userId);
						Log.d("devtag", "插入新分组完成");

					} else {
						groupDao.updateGroup(item, userId);
						Log.d("devtag", "更新新分组完成");

					}
				}
				sendBroadCastToRefresh();
			}
		} catch (Exception e) {
		}
	}

	private void sendBroadCastToRefresh() {
		Intent intent = new Intent();
		intent.setAction("com.drarara.mobile.ncp.friend.refresh");
		context.sendBroadcast(intent);
	}

	/**
	 * Posts the group request first and then the friend request. The stored last time is read on
	 * this thread, between the two posts.
	 */
	@Override
	public void run() {

		CataLogGroupReqData groupReqData = new CataLogGroupReqData();
		groupReqData.setUserId(mUserResult.getId().toString());

		RemoteAccessor remote = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		remote.sendAsync(groupReqData.getRequestMethod(), null, groupReqData.toJsonString(),
				new TextTaskCallback<CataLogGroupResult>() {

					@Override
					protected ResponseData<CataLogGroupResult> createResponseData(String responseString) {
						return new CataLogGroupResponseData();
					}

					@Override
					protected void success(CataLogGroupResult pojo) {
						getNewGroup(pojo);

					}

					// Called after every group response, success or failure, so a friend response
					// held until now is saved.
					@Override
					public void closeUI() {
						groupsHandled = true;
						if (pendingFriends != null) {
							saveNewFriend(pendingFriends, new StudentDao());
						}
					}
				});
		final CataLogChildReqData childReqData = new CataLogChildReqData();
		childReqData.setUserId(mUserResult.getId().toString());

		final StudentDao studentDao = new StudentDao();
		long lastTime = studentDao.getLastTime(mUserResult.getId());


		// Example: with ISALLREFRESH false and a stored last time T, the request asks for friend
		// changes since T.
		if (ISALLREFRESH) {
			DebugUtil.debugWithTag(TAG, "开始全量查询好友信息-------------");
			childReqData.setTime(0);
		} else {
			DebugUtil.debugWithTag(TAG, "开始增量查询好友信息--------------");
			childReqData.setTime(lastTime);
		}

		remote.sendAsync(childReqData.getRequestMethod(), null,
				childReqData.toJsonString(), new TextTaskCallback<CataLogChildResult>() {
					@Override
					protected ResponseData<CataLogChildResult> createResponseData(String responseString) {
						return new CataLogChildResponseData();
					}

					@Override
					protected void success(CataLogChildResult pojo) {
						if (groupsHandled) {
							// The StudentDao created in run is reused here, while a held response
							// is saved with a fresh instance.
							saveNewFriend(pojo, studentDao);
						} else {
							pendingFriends = pojo;
						}
					}

				});
	}

}
