package com.belvaza.imnew.model;

import android.util.Log;

import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 自定义IM好友管理 <br/>
 */
public class FriendshipManager2 implements Observer {

	private static FriendshipManager2 instance;

	private final String TAG = "WXFriendshipInfo";

	// 保存好友分组的好友列表
	private Map<String, List<FriendItem>> groups = new HashMap<String, List<FriendItem>>();

	private FriendshipManager2() {
		// 添加资料关系链监听
		FriendshipEvent.getInstance().addObserver(this);
		// 初始化好友列表
		loadFriends();
	}

	public synchronized static FriendshipManager2 getInstance() {
		if (instance == null) {
			instance = new FriendshipManager2();
		}
		return instance;
	}

	private void loadFriends() {
		List<FriendItem> friends;
		groups.clear();
		// 获取好友分组列表
		List<TIMFriendGroup> list = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
		if (list == null) {
			return;
		}
		for (TIMFriendGroup group : list) {
			friends = new ArrayList<FriendItem>();
			for (TIMUserProfile profile : group.getProfiles()) {
				FriendItem friend = new FriendItem(profile);
				friends.add(friend);
			}
			groups.put(group.getGroupName(), friends);
		}
	}

	public void release() {
		if (instance == null) {
			return;
		}
		groups.clear();
		FriendshipEvent.getInstance().deleteObserver(this);
		instance = null;
	}

	public Map<String, List<FriendItem>> getGroups() {
		return groups;
	}

	public FriendItem findFriend(String id) {
		for (String key : groups.keySet()) {
			for (FriendItem temp : groups.get(key)) {
				if (id.equals(temp.getIdentify())) {
					return temp;
				}
			}
		}
		return null;
	}

	public boolean hasFriend(String id) {
		for (String key : groups.keySet()) {
			for (FriendItem temp : groups.get(key)) {
				if (id.equals(temp.getIdentify())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof FriendshipEvent) {
			if (data instanceof FriendshipEvent.NotifyCmd) {
				FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;

				Log.d(TAG, "get notify type:" + cmd.type);
				switch (cmd.type) {
				case REFRESH:
				case DEL:
				case ADD:
				case PROFILE_UPDATE:
				case ADD_REQ:
				case GROUP_UPDATE:
					loadFriends();
					break;
				default:
					break;
				}
			}
		}
	}

}
