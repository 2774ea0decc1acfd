/*
 * Lists the user's groups of type "Private" from GroupManager and lets a search box narrow them by
 * name, full pinyin or pinyin initials. Tapping a row opens the group chat, and the title bar's
 * text button opens the screen for creating a group. The list is loaded in onCreate and again in
 * every onResume. While the activity lives it observes GroupEvent: added and updated groups
 * trigger a full reload, and deleted ones are removed from the current list by id. Every reload
 * also clears the search text.
 */
package com.belvaza.imnew.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.utils.PinyinUtils;
import com.belvaza.utils.TraceLog;

import app.friend.ui.GroupDetailCallback;
import app.friend.ui.NumberedContactItem;
import app.im.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 群组列表界面
 */

public class WXCataLogGroupActivity extends AppBaseActivity implements GroupDetailCallback, Observer {

	private SearchView searchView;
	private ListView listView;

	/**
	 * Unfiltered source list; filtering builds a separate list and never changes this one.
	 */
	private List<NumberedContactItem> groups = new ArrayList<>();
	private GroupListAdapter groupAdapter;

	private void initViews() {
		searchView = (SearchView) findViewById(R.id.searchView1);
		searchView.setHint("搜索");
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			@Override
			public void onQueryChanged(String filter) {
				filterGroups(filter);
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter rather than groups, so the index matches the filtered
				// rows being shown.
				NumberedContactItem item = (NumberedContactItem) groupAdapter.getItem(position);
				WXChatActivity.openChatAsMember(WXCataLogGroupActivity.this, item.getIdentify());
			}
		});
	}
	
	private void initTitleBar() {
		setTitleMessage("群组");
		setBaseBackButtonShow(true);
		setBackSetVisiablity(true);
		setSetTextViewContent("群聊");
		setSetTextViewVisiablity(true);
		setSetImageViewVisiablity(false);

		setHeadTitleSetClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WXCgroupCreateyActivity.start(WXCataLogGroupActivity.this);
			}
		});
	}

	private void filterGroups(String filter) {
		List<NumberedContactItem> result;
		// A group is kept if the filter appears in its full pinyin, its pinyin initials or its raw
		// name; an empty filter shows groups itself.
		if (StringUtils.isNotEmpty(filter)) {
			result = new ArrayList<>();
			for (NumberedContactItem item : groups) {
				if (PinyinUtils.getPinyin(item.getName()).contains(filter)
						|| PinyinUtils.getPinyinInitials(item.getName()).contains(filter)
						|| item.getName().contains(filter)) {
					result.add(item);
				}
			}
		} else
			result = groups;

		// A new adapter is built for each query instead of updating the old one.
		groupAdapter = new GroupListAdapter(this, result);
		listView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupsLoaded(List<TIMGroupDetailInfo> group) {

	}

	@Override
	protected int setContentViewId() {
		return R.layout.im_new_activity_group_list;
	}

	@Override
	protected void onCreate() {
		initTitleBar();
		initViews();
		initData();
		// Registered after initData, so a notification finds the views and list ready; it is
		// removed again in onDestroy.
		GroupEvent.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupEvent.getInstance().deleteObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes groups changed while another screen was shown appear on return.
		initData();
	}

	private void initData() {
		// Clearing the search keeps the box consistent with the unfiltered list installed below.
		searchView.clearText();
		groups = GroupManager.getInstance().getGroupsOfType("Private");
		groupAdapter = new GroupListAdapter(this, groups);
		listView.setAdapter(groupAdapter);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Other payloads are ignored; each command type carries a different data type, a group
		// cache info for ADD and UPDATE and a group id string for DEL.
		if (data instanceof GroupEvent.NotifyCmd) {
			GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
			switch (cmd.type) {
				case ADD:
				TraceLog.verbose("---收到添加群组消息----");
				onGroupAdded((TIMGroupCacheInfo)cmd.data);
				break;
				case DEL:
				TraceLog.verbose("---收到删除群组消息----");
				String groupId = (String)cmd.data;
				removeGroup(groupId);
				break;
				case UPDATE:
				TraceLog.verbose("---收到更新群组消息----");
				onGroupUpdated((TIMGroupCacheInfo)cmd.data);
				break;
			}
		}
	}

	private void onGroupUpdated(TIMGroupCacheInfo group) {
		// An update is applied as remove then add, and the add reloads the whole list, so the
		// removal is replaced right away.
		removeGroup(group.getGroupInfo().getGroupId());
		onGroupAdded(group);
	}

	private void onGroupAdded(TIMGroupCacheInfo group) {
		// The group argument is not used; the full list is fetched again from GroupManager.
		initData();
	}
	
	private void removeGroup(String groupId) {
		// Removes only the first item with that id and refreshes the current adapter; an unknown
		// id changes nothing.
		Iterator<NumberedContactItem> iter = groups.iterator();
		while (iter.hasNext()) {
			NumberedContactItem contact = iter.next();
			if (contact.getIdentify().equals(groupId)) {
				iter.remove();
				groupAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
