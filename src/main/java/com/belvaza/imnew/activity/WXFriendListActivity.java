/*
 * Shows the user's friends in a list that can be filtered by typed text and jumped through by
 * index letter, and opens a chat when a row is tapped. onCreate builds the views before
 * loadFriends, which replaces the shared friends reference with what FriendshipManager returns and
 * installs a fresh FriendListAdapter. An observer on the FriendshipEvent singleton repeats that
 * load on friend changes and is removed again in onDestroy. Filtering and letter jumps both read
 * whichever adapter is installed at the time, so after a search the letter positions refer to the
 * filtered rows.
 */
package com.belvaza.imnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.FriendSearchActivity;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.ui.activity.BaseActivity;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.ui.widget.SideBar;
import com.belvaza.ui.widget.TitleView;
import com.belvaza.utils.TraceLog;

import app.im.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表页面
 */
public class WXFriendListActivity extends BaseActivity {
	private TitleView titleView;

	private SearchView searchView;

	private ListView listView;

	private TextView emptyText;

	private SideBar sideBar;

	private TextView letterDialog;

	private FriendListAdapter adapter;

	/**
	 * Starts as an empty list so initViews can attach an adapter before loadFriends runs;
	 * loadFriends then swaps the reference instead of editing this list.
	 */
	private List<ContactProfile> friends = new ArrayList<>();

	private Observer friendshipObserver;

	private void loadFriends() {
		// Clears the search box first so it does not show a query that the freshly loaded,
		// unfiltered list no longer reflects.
		searchView.clearText();

		friends = FriendshipManager.getInstance().getFriends();

		// Each load builds a new adapter instead of updating the old one, so the adapter field
		// always matches the rows on screen, which item clicks and getPositionForLetter rely on.
		adapter = new FriendListAdapter(this, friends);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.tv_titleView);
		titleView.setTitle("我的好友");
		titleView.getLeftLayout().setVisibility(View.VISIBLE);
		titleView.getLeftImageView().setImageResource(R.drawable.image_head_back);
		titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.getRightLayout().setVisibility(View.VISIBLE);
		titleView.getRightImageView().setVisibility(View.GONE);
		TextView rightTv = titleView.getRightTextView();
		rightTv.setText("添加");
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WXFriendListActivity.this, FriendSearchActivity.class));
			}
		});

		emptyText = (TextView) findView(R.id.myText);
		emptyText.setCompoundDrawablePadding(55);
		emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);

		searchView = (SearchView) findViewById(R.id.searchView1);
		searchView.setHint("姓名/昵称");
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			@Override
			public void onQueryChanged(String query) {
				filterFriends(query);
			}
		});

		letterDialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setTextView(letterDialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// 该字母首次出现的位置
				int position = getPositionForLetter(s);
				// -1 means no row has that letter or the list is empty, so the list keeps its
				// current scroll position.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		// listView is assigned only here, after the search and sidebar listeners are registered;
		// those listeners touch it only when they fire later.
		listView = (ListView) findView(R.id.xListView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up through the current adapter, so a tap in a filtered list
				// opens the chat with the friend actually shown there, keyed by profile name.
				ContactProfile profile = (ContactProfile) adapter.getItem(position);
				WXChatActivity.startChat(WXFriendListActivity.this, profile.getName());
			}
		});
		// This first adapter is bound to the still-empty friends list; loadFriends replaces it
		// right after in onCreate.
		adapter = new FriendListAdapter(this, friends);
		listView.setAdapter(adapter);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, WXFriendListActivity.class));
	}

	/**
	 * Does nothing while friends is null. When StringUtils.isNotEmpty reports false the whole list is
	 * shown; otherwise display name, pinyin and remark pinyin are matched as case-sensitive
	 * substrings.
	 */
	private void filterFriends(String filter) {
		if (friends == null)
			return;

		List<ContactProfile> filteredFriends = new ArrayList<>();
		if (!StringUtils.isNotEmpty(filter)) {
			// The unfiltered case shows the friends list itself, not a copy.
			filteredFriends = friends;
		} else {
			for (ContactProfile f : friends) {
				// Example: the filter "li" matches a pinyin of "lilei" but not a display name "Li
				// Lei", because contains is case-sensitive.
				if (f.getDisplayName().contains(filter) || f.getPinyin().contains(filter) || f.getRemarkPinyin().contains(filter))
					filteredFriends.add(f);
			}
		}

		adapter = new FriendListAdapter(this, filteredFriends);
		listView.setAdapter(adapter);
	}

	/**
	 * 根据首字母获取位置
	 */
	public int getPositionForLetter(String s) {
		TraceLog.debug("滑动字母到：" + s);
		if (!TextUtils.isEmpty(s) && adapter.getItems().size() > 0) {
			List<ContactProfile> list = adapter.getItems();
			// 需要找到此字母首次出现的位置
			for (int i = 0; i < list.size(); i++) {// 找出首次位置
				// The match ignores case, so "a" from the sidebar matches index letter "A"; the
				// first match wins, e.g. letters A, A, B with "B" gives 2.
				if (s.equalsIgnoreCase(list.get(i).getIndexLetter())) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imnew_friend_list);
		initViews();
		loadFriends();

		// Reloads the whole list for six command types; any other type is ignored.
		friendshipObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent.NotifyCmd) {
					FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
					switch (cmd.type) {
						case REFRESH:
						case DEL:
						case ADD:
						case PROFILE_UPDATE:
						case ADD_REQ:
						case GROUP_UPDATE:
							TraceLog.debug("刷新好友列表");
							loadFriends();
							break;
					}
				}
			}
		};
		FriendshipEvent.getInstance().addObserver(friendshipObserver);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here keeps the FriendshipEvent singleton from holding and calling into a
		// destroyed activity.
		FriendshipEvent.getInstance().deleteObserver(friendshipObserver);
		super.onDestroy();
	}

}
