/*
 * Lets the user pick friends and then either create a new group with them or invite them to an
 * existing one, depending on whether a group id was passed in. The friend list is fetched from
 * TIMFriendshipManager, turned into sorted ContactProfile entries and shown in a selection-mode
 * FriendListAdapter. Tapping a row toggles the entry's flag between 0 and 1 and keeps
 * selectedFriends in step. A side bar jumps to the first friend with a given index letter, and a
 * search box filters by display name or pinyin. The confirm button needs at least one selected
 * friend, then calls createGroup or inviteMembers; the screen closes once the server reports
 * success.
 */
package com.belvaza.imnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.ui.widget.SideBar;
import com.belvaza.utils.TraceLog;

import app.friend.ui.FriendMarker;
import app.im.adapter.FriendListAdapter;
import app.im.chat.service.group.GroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择好友创建群组或邀请群成员
 */
public class WXCgroupCreateyActivity extends AppBaseActivity implements
		FriendMarker {

	private XListView listView;
	/**
	 * Filled asynchronously by initData; the adapter is rebuilt once the list arrives.
	 */
	private List<ContactProfile> friends = new ArrayList<ContactProfile>();
	private FriendListAdapter friendAdapter;
	/** 存放选择过的好友 */
	private ArrayList<ContactProfile> selectedFriends = new ArrayList<ContactProfile>();
	/**
	 * Intent extra key shared by startForResult and onCreate.
	 */
	private static final String EXTRA_GROUP_ID = "groupId";
	/**
	 * Null or empty means create mode; otherwise it is the id of the group to invite into.
	 */
	private String groupId;
	private GroupManager groupManager;
	private LoginUserResult currentUser;

	private void initViews() {
		SearchView searchView = (SearchView) findViewById(R.id.searchView1);
		searchView.setHint("姓名/昵称");
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {

			@Override
			public void onQueryChanged(String filter) {
				filterFriends(filter);
			}
		});

		final TextView dialogTextView = (TextView) findViewById(R.id.dialog);
		SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(dialogTextView);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = findPositionForLetter(s);
				// -1 means the letter is empty, no friends are shown or none has that letter, and
				// the list then stays where it is.
				if (position != -1) {
					ListView view = listView;
					// The match is an index into the adapter's item list, and the list is scrolled
					// to that index plus one.
					view.setSelection(position + 1);
				}
			}
		});

		listView = (XListView) findViewById(R.id.xListView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the parent's adapter, so the lookup follows whichever
				// adapter setAdapter last installed.
				ContactProfile friend = (ContactProfile) parent.getAdapter()
						.getItem(position);
				// Flags other than 0 and 1 are left unchanged and never selected; the selection
				// lives on the ContactProfile objects themselves.
				if (friend.getFlag() == 0) {
					friend.setFlag(1);
					selectedFriends.add(friend);
					friendAdapter.notifyDataSetChanged();
				} else if (friend.getFlag() == 1) {
					friend.setFlag(0);
					selectedFriends.remove(friend);
					friendAdapter.notifyDataSetChanged();
				}
			}
		});

		// Starts empty; initData replaces this adapter when the friend list arrives.
		friendAdapter = new FriendListAdapter(this, friends);
		friendAdapter.setSelectModel(true);
		listView.setAdapter(friendAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	private void initTitleBar() {
		setTitleMessage("选择联系人");
		setBackLineaVisiablity(true);
		setSetTextViewContent("确定");
		setBaseBackButtonShow(true);
		setBackSetVisiablity(true);
		setSetTextViewVisiablity(true);
		setSetImageViewVisiablity(false);

		setHeadTitleSetClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty groupId, including null when started through start, creates a group;
				// otherwise members are invited.
				if (selectedFriends.size() > 0) {
					// 创建群组，或添加群成员
					if (TextUtils.isEmpty(groupId))
						createGroup();
					else
						inviteMembers();
				} else
					showToastMessage("你还没有选择成员");
			}
		});
	}

	private void filterFriends(String filter) {
		List<ContactProfile> result = new ArrayList<ContactProfile>();
		if (friends == null) {
			return;
		}
		if (StringUtils.isNotEmpty(filter)) {
			for (ContactProfile friend : friends) {
				// Any one of display name, pinyin or remark pinyin containing the filter is
				// enough.
				if (friend.getDisplayName().contains(filter)
						|| friend.getPinyin().contains(filter)
						|| friend.getRemarkPinyin().contains(filter)) {
					result.add(friend);
				}
			}
		} else
			result = friends;

		// A new selection-mode adapter is installed per query; because it wraps the same
		// ContactProfile objects, flags set earlier still show.
		friendAdapter = new FriendListAdapter(this, result);
		friendAdapter.setSelectModel(true);
		listView.setAdapter(friendAdapter);
	}

	/**
	 * Opens invite mode for groupId; the result comes back under requestCode.
	 */
	public static void startForResult(Activity activity, String groupId,
			int requestCode) {
		Intent intent = new Intent(activity, WXCgroupCreateyActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens create mode: no group id extra is put, so onCreate reads null.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, WXCgroupCreateyActivity.class);
		context.startActivity(intent);
	}

	private void initData() {

		TIMFriendshipManager.getInstance().getFriendList(
				new TIMValueCallBack<List<TIMUserProfile>>() {

					@Override
					public void onError(int code, String desc) {
						TraceLog.verbose("获取好友列表失败：" + code + "：" + desc);
					}

					@Override
					public void onSuccess(List<TIMUserProfile> profiles) {

						// Clearing first keeps a repeated load from duplicating friends; a null
						// list leaves friends empty without rebuilding the adapter.
						friends.clear();
						if (profiles == null)
							return;

						for (TIMUserProfile data : profiles) {
							String username = data.getIdentifier();
							ContactProfile contact = ContactProfile
									.createFromKey(data.getIdentifier());
							// If createFromKey returns null, the fallback profile carries only the
							// raw identifier as its name.
							if (contact == null) {
								contact = new ContactProfile();
								contact.setName(username);
							}
							friends.add(contact);
						}

						// Sorting uses ContactProfile's natural order, and the letter jump returns
						// the first match in this order.
						Collections.sort(friends);
						friendAdapter = new FriendListAdapter(
								WXCgroupCreateyActivity.this, friends);
						friendAdapter.setSelectModel(true);
						listView.setAdapter(friendAdapter);
					}
				});
	}

	/** 右侧字母选择时跳转列表时使用 */
	public int findPositionForLetter(String letter) {
		TraceLog.debug("滑动字母到：" + letter);
		// Example: items whose index letters are A, A, B give 2 for "b", since the comparison
		// ignores case.
		if (TextUtils.isEmpty(letter) || friendAdapter.getItems().size() <= 0) {
			return -1;
		}
		List<ContactProfile> friends = friendAdapter.getItems();
		for (int i = 0; i < friends.size(); i++) {
			if (letter.equalsIgnoreCase(friends.get(i).getIndexLetter()))
				return i;
		}
		return -1;
	}

	private void createGroup() {
		StringBuilder sb = new StringBuilder();
		// The group name starts with the current user's name and then appends "、" and each
		// selected display name while the whole name stays within 30 bytes of the default
		// encoding.
		sb.append(currentUser.getName());
		for (ContactProfile friend : selectedFriends) {
			// Stops at the first name that would overflow, dropping it and every later one; in
			// UTF-8, "abc" plus "、" (3 bytes) plus "de" is 8 bytes and is allowed.
			if ((sb.toString() + "、" + friend.getDisplayName()).getBytes().length > 30) {
				// 群名称最多30个字节
				break;
			}
			sb.append("、").append(friend.getDisplayName());
		}

		// The member list includes every selected friend, whether or not their name fit into the
		// group name.
		List<String> users = new ArrayList<String>();
		for (ContactProfile contactItemBean : selectedFriends) {
			users.add(contactItemBean.getName());
		}

		new GroupManager(this).createGroup(sb.toString(), "Private",
				users, new TIMValueCallBack<String>() {

					@Override
					public void onError(int code, String desc) {
						// Error code 80001 gets its own message string; every other code shows the
						// generic failure string.
						if (code == 80001)
							showToastMessage(getString(R.string.create_group_fail_because_wording));
						else
							showToastMessage(getString(R.string.create_group_fail));
					}

					@Override
					public void onSuccess(String groupId) {
						showToastMessage(getString(R.string.create_group_succeed));
						finish();
					}
				});
	}

	private void inviteMembers() {
		List<String> users = new ArrayList<String>();
		for (ContactProfile contactItemBean : selectedFriends) {
			users.add(contactItemBean.getName());
		}
		// Uses the GroupManager field assigned at the end of onCreate.
		groupManager.addMembers(this.groupId, users,
				new TIMValueCallBack<List<TIMGroupMemberResult>>() {
					@Override
					public void onError(int code, String desc) {
						showToastMessage("邀请成员失败：" + desc);
					}

					@Override
					public void onSuccess(List<TIMGroupMemberResult> result) {
						showToastMessage("邀请成员成功");
						finish();
					}
				});
	}

	@Override
	protected void onCreate() {
		// The group id and current user are read before the views are built; currentUser is used
		// only when createGroup builds the group name.
		groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
		currentUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		initViews();
		initTitleBar();
		initData();
		groupManager = new GroupManager(this);
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_im_friend_list;
	}
}
