package com.tencent;

import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. Groups of the in-memory IM (ImStore): the creator owns a new group; members read the
 * member list, rename it, invite others and may quit; only the owner removes members. The
 * members that are logged in hear of each change through GroupEvent, and every member finds a
 * group tips message (join, quit, kick, changed data) in the group conversation. Fails with
 * TIMManager.ERR_NOT_LOGGED_IN while nobody is logged in.
 */
public class TIMGroupManager {

	private static final TIMGroupManager instance = new TIMGroupManager();

	public static TIMGroupManager getInstance() {
		return instance;
	}

	/** The logged-in user's group, or null after failing the call. */
	private static ImStore.Group group(String groupId, TIMValueCallBack<?> valueCallBack, TIMCallBack callBack) {
		if (ImStore.loginUser == null) {
			if (valueCallBack != null) {
				ImStore.fail(valueCallBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			} else {
				ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			}
			return null;
		}
		ImStore.Group group = ImStore.groupOf(ImStore.loginUser, groupId);
		if (group == null) {
			if (valueCallBack != null) {
				ImStore.fail(valueCallBack, ImStore.ERR_DENIED, "not a member of the group");
			} else {
				ImStore.fail(callBack, ImStore.ERR_DENIED, "not a member of the group");
			}
		}
		return group;
	}

	public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
		ImStore.Group group = group(groupId, callBack, null);
		if (group == null) {
			return;
		}
		List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
		for (String member : group.members.keySet()) {
			members.add(new TIMGroupMemberInfo(member, group.members.get(member)));
		}
		ImStore.answer(callBack, members);
	}

	public void modifyGroupName(String groupId, String name, TIMCallBack callBack) {
		ImStore.Group group = group(groupId, null, callBack);
		if (group == null) {
			return;
		}
		if (name == null || name.isEmpty()) {
			ImStore.fail(callBack, ImStore.ERR_INVALID, "no group name");
			return;
		}
		group.name = name;
		ImStore.answer(callBack);
		ImStore.groupUpdated(group);
		ImStore.groupTips(group, ImStore.loginUser, TIMGroupTipsType.ModifyGroupInfo);
	}

	/** The stand-in's invites need no answer, so there are no group requests to mark as seen. */
	public void reportGroupPendency(long timestamp, TIMCallBack callBack) {
		if (ImStore.loginUser == null) {
			ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			return;
		}
		ImStore.answer(callBack);
	}

	/** Answers the new group's id; the members are the logged-in user (owner) and members. */
	public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> callBack) {
		if (ImStore.loginUser == null) {
			ImStore.fail(callBack, TIMManager.ERR_NOT_LOGGED_IN, TIMManager.DESC_NOT_LOGGED_IN);
			return;
		}
		if (type == null || type.isEmpty() || name == null || name.isEmpty()) {
			ImStore.fail(callBack, ImStore.ERR_INVALID, "no group type or name");
			return;
		}
		ImStore.Group group = new ImStore.Group();
		group.id = "@group" + (++ImStore.groupSeq);
		group.type = type;
		group.name = name;
		group.members.put(ImStore.loginUser, TIMGroupMemberRoleType.Owner);
		for (String member : members) {
			if (member != null && !member.isEmpty() && !group.members.containsKey(member)) {
				group.members.put(member, TIMGroupMemberRoleType.Normal);
			}
		}
		ImStore.groups.put(group.id, group);
		ImStore.answer(callBack, group.id);
		for (String member : group.members.keySet()) {
			ImStore.groupChanged(member, GroupEvent.NotifyType.ADD, ImStore.cacheInfo(group, member));
		}
	}

	public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
		ImStore.Group group = group(groupId, callBack, null);
		if (group == null) {
			return;
		}
		List<TIMGroupMemberResult> results = new ArrayList<TIMGroupMemberResult>();
		List<String> added = new ArrayList<String>();
		for (String member : members) {
			if (group.members.containsKey(member)) {
				results.add(new TIMGroupMemberResult(member, 2));
			} else if (member == null || member.isEmpty()) {
				results.add(new TIMGroupMemberResult(member, 0));
			} else {
				group.members.put(member, TIMGroupMemberRoleType.Normal);
				added.add(member);
				results.add(new TIMGroupMemberResult(member, 1));
			}
		}
		ImStore.answer(callBack, results);
		for (String member : group.members.keySet()) {
			ImStore.groupChanged(member, added.contains(member) ? GroupEvent.NotifyType.ADD : GroupEvent.NotifyType.UPDATE,
					ImStore.cacheInfo(group, member));
		}
		for (String member : added) {
			ImStore.groupTips(group, member, TIMGroupTipsType.Join);
		}
	}

	/** Only the owner removes members, never itself. */
	public void deleteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
		ImStore.Group group = group(groupId, callBack, null);
		if (group == null) {
			return;
		}
		if (group.members.get(ImStore.loginUser) != TIMGroupMemberRoleType.Owner) {
			ImStore.fail(callBack, ImStore.ERR_DENIED, "only the owner removes members");
			return;
		}
		List<TIMGroupMemberResult> results = new ArrayList<TIMGroupMemberResult>();
		for (String member : members) {
			boolean removed = !ImStore.loginUser.equals(member) && group.members.remove(member) != null;
			if (removed) {
				ImStore.groupChanged(member, GroupEvent.NotifyType.DEL, group.id);
				ImStore.groupTips(group, member, TIMGroupTipsType.Kick);
			}
			results.add(new TIMGroupMemberResult(member, removed ? 1 : 0));
		}
		ImStore.answer(callBack, results);
		ImStore.groupUpdated(group);
	}

	/** An owner that quits hands the group to the next member; the last member's quit ends it. */
	public void quitGroup(String groupId, TIMCallBack callBack) {
		ImStore.Group group = group(groupId, null, callBack);
		if (group == null) {
			return;
		}
		TIMGroupMemberRoleType role = group.members.remove(ImStore.loginUser);
		if (group.members.isEmpty()) {
			ImStore.groups.remove(group.id);
		} else if (role == TIMGroupMemberRoleType.Owner) {
			group.members.put(group.members.keySet().iterator().next(), TIMGroupMemberRoleType.Owner);
		}
		ImStore.answer(callBack);
		ImStore.groupChanged(ImStore.loginUser, GroupEvent.NotifyType.DEL, group.id);
		ImStore.groupUpdated(group);
		ImStore.groupTips(group, ImStore.loginUser, TIMGroupTipsType.Quit);
	}
}
