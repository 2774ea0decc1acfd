package com.belvaza.im.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;
import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.pulltorefresh.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校讯录树形适配器: groups with their member count (and new members), members with name,
 * signature and avatar.
 */
public class ImContactTreeAdapter extends BaseExpandableListAdapter {

	private final List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private final LayoutInflater inflater;
	private final Context context;
	private final IphoneTreeView treeView;

	public ImContactTreeAdapter(Context context, IphoneTreeView treeView) {
		this.context = context;
		this.treeView = treeView;
		this.inflater = LayoutInflater.from(context);
	}

	public void addGroup(GroupInfo group) {
		groups.add(group);
		notifyDataSetChanged();
	}

	public void addGroups(List<GroupInfo> list) {
		groups.addAll(list);
		notifyDataSetChanged();
	}

	public List<GroupInfo> getGroups() {
		return groups;
	}

	public void clear() {
		groups.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChilds().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition < groups.size() ? groups.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_im_tree_group, parent, false);
		}
		GroupInfo group = groups.get(groupPosition);
		TextView nameText = (TextView) convertView.findViewById(R.id.itemName);
		TextView countText = (TextView) convertView.findViewById(R.id.itemCount);
		nameText.setText(group.getName());
		int size = group.getChilds().size();
		countText.setText(group.getNewCount() > 0 ? size + "(+" + group.getNewCount() + ")" : String.valueOf(size));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_im_member, parent, false);
			convertView.findViewById(R.id.txtLetter).setVisibility(View.GONE);
			convertView.findViewById(R.id.imgMemDel).setVisibility(View.GONE);
			convertView.findViewById(R.id.ckbMember).setVisibility(View.GONE);
		}
		UserInfo user = groups.get(groupPosition).getChilds().get(childPosition);
		((TextView) convertView.findViewById(R.id.itemName)).setText(user.getName());
		((TextView) convertView.findViewById(R.id.itemCustom))
				.setText(user.getType() == 1 ? user.getTelNum() : user.getPersionSignature());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.itemImg);
		ImageLoader.load(context, TextUtils.isEmpty(user.getIcon()) ? null : user.getIcon()).setCircleCrop(true)
				.setPlaceholder(R.drawable.icon_default_avator).into(avatar);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
