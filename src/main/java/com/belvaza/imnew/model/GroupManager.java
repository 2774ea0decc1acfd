/*
 * Caches the current user's groups from `TIMGroupAssistant`, grouped by group type, and keeps the
 * cache current by observing `GroupEvent` and `RefreshEvent`. Only the `PRIVATE_TYPE` key is
 * created, so loading and updating drop groups of any other type. DEL removes a group, ADD and
 * UPDATE refresh or append one, and REFRESH (or any `RefreshEvent`) reloads everything. Lookups
 * scan every type's list by group id and fall back to a default when nothing matches. `reset`
 * empties the map and unregisters, and the next `getInstance` builds a new manager.
 */
package com.belvaza.imnew.model;

import com.tencent.TIMGroupAssistant;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.belvaza.utils.TraceLog;

import app.friend.ui.NumberedContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 群信息管理
 *
 *
 */
public class GroupManager implements Observer {
    public static final String PRIVATE_TYPE = "Private";
    private static GroupManager instance;
    /**
     * Holds only the `PRIVATE_TYPE` key from construction until `reset` clears it.
     */
    private Map<String, List<GroupItem>> groupsByType = new HashMap<>();

    private GroupManager() {
        groupsByType.put(PRIVATE_TYPE, new ArrayList<GroupItem>());

        GroupEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        reloadGroups();
    }

    /**
     * 删除群
     * @param id    群ID
     */
    private void removeGroup(String id){
        // Stops at the first match. Removing through the iterator avoids
        // `ConcurrentModificationException` while walking the list.
        for(String type:groupsByType.keySet()){
            Iterator<GroupItem> it=groupsByType.get(type).iterator();
            while(it.hasNext()){
                if(it.next().getIdentify().equals(id)){
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * 获取实例
     * @return  群管理
     */
    public static synchronized GroupManager getInstance() {
        if(instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /**
     * 刷新所有类型群数据
     */
    private void reloadGroups() {
        // Lists are cleared in place first. If the SDK returns null, they stay empty.
        for(String type:groupsByType.keySet()){
            groupsByType.get(type).clear();
        }
        TIMGroupAssistant groupAssistant = TIMGroupAssistant.getInstance();
        List<TIMGroupCacheInfo> infos = groupAssistant.getGroups(null);
        if(infos == null) return;

        for (TIMGroupCacheInfo info : infos) {
            // A type that is not a key gives a null list, and that group is skipped. For example,
            // any group whose type string differs from `PRIVATE_TYPE` is not cached.
            List<GroupItem> itemList = groupsByType.get(info.getGroupInfo().getGroupType());
            if(itemList == null) continue;
            GroupItem item = new GroupItem(info);
            itemList.add(item);
        }
    }

    private void updateGroup(TIMGroupCacheInfo info){
        // A known id is refreshed in place; otherwise a new item is appended. A group of an
        // unknown type is ignored.
        if(groupsByType!=null&&groupsByType.get(info.getGroupInfo().getGroupType())!=null) {
            for(GroupItem item:groupsByType.get(info.getGroupInfo().getGroupType())){
                if(item.getIdentify().equals(info.getGroupInfo().getGroupId())){
                    item.updateInfo(info);
                    return;
                }
            }
            groupsByType.get(info.getGroupInfo().getGroupType()).add(new GroupItem(info));
        }
    }

    /**
     * 重置
     */
    public void reset() {
        if(instance == null) return;
        // After this the map has no keys, so lookups on this object find nothing and
        // `getGroupsOfType` returns null.
        groupsByType.clear();
        GroupEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        instance = null;
    }

    /**
     * 获取群列表
     * @param type  群类型
     * @return  群列表
     */
    public List<NumberedContactItem> getGroupsOfType(String type) {
        // The result is a new list, so callers can change it without touching the cache. An
        // unknown type gives null rather than an empty list.
        List<NumberedContactItem> groups = new ArrayList<>();
        if(groupsByType != null && groupsByType.get(type) != null) {
            groups.addAll(groupsByType.get(type));
            return groups;
        } else {
            return null;
        }
    }

    public static String placeholderName(String id) {
        String departmentName = "";
        return departmentName;
    }

    /**
     * 获取群名
     * @param id    群ID
     * @return  群名
     */
    public String getGroupName(String id) {
        for(String type:groupsByType.keySet()){
            for(GroupItem item:groupsByType.get(type)){
                if(item.getIdentify().equals(id)) return item.getName();
            }
        }
        // An id not found in the cache is returned as its own name.
        return id;
    }

    public GroupItem getGroup(String type,String id){
        // The type must be a key of the map. For another type `groups` is null and the loop
        // throws.
        List<GroupItem> groups=groupsByType.get(type);
        for (GroupItem item:groups) {
            if(item.getIdentify().equals(id)){
                return item;
            }
        }
        return null;
    }

    /**
     * 获取收信配置
     * @param id    群ID
     * @return  收信配置
     */
    public TIMGroupReceiveMessageOpt getReceiveOption(String id) {
        for(String type:groupsByType.keySet()){
            for(GroupItem item:groupsByType.get(type)){
                if(item.getIdentify().equals(id)) return item.getReceiveOption();
            }
        }
        // Defaults used when the user is not in the group: no message receiving, and the
        // not-member role below.
        return TIMGroupReceiveMessageOpt.NotReceive;
    }

    /**
     * 获取自己在群中的角色
     * @param id    群ID
     * @return  自己在群中的角色
     */
    public TIMGroupMemberRoleType getSelfRole(String id) {
        for(String type:groupsByType.keySet()){
            for(GroupItem item:groupsByType.get(type)){
                if(item.getIdentify().equals(id)) return item.getSelfRole();
            }
        }
        return TIMGroupMemberRoleType.NotMember;
    }

    /**
     * 是否在群中
     * @param id    群ID
     * @return  是否在群中
     */
    public boolean isInGroup(String id) {
        for(String type:groupsByType.keySet()){
            for(GroupItem item:groupsByType.get(type)){
                if(item.getIdentify().equals(id)) return true;
            }
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof GroupEvent){
            if(data instanceof GroupEvent.NotifyCmd){
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd)data;
                TraceLog.verbose("收到群组消息："+cmd.type);
                switch(cmd.type){
                    case DEL:
                        // The type of `cmd.data` depends on the event: a group id string for DEL,
                        // and a `TIMGroupCacheInfo` for ADD and UPDATE.
                        removeGroup((String)cmd.data);
                        break;
                    case ADD:
                    case UPDATE:
                        updateGroup((TIMGroupCacheInfo)cmd.data);
                        break;
                    case REFRESH:
                        reloadGroups();
                        break;
                }
            }
        }else if(observable instanceof RefreshEvent){
            // Any `RefreshEvent` notification reloads every group, whatever its data.
            reloadGroups();
        }
    }
}
