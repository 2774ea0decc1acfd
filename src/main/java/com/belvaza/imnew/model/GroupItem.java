/*
 * Wraps an SDK group's detail info, plus the current user's own membership info, for display as a
 * numbered contact item. The cache-info constructor and `updateInfo` set both parts. The
 * detail-only constructor leaves `selfInfo` null, so `getReceiveOption` and `getSelfRole` need an
 * item built from cache info.
 */
package com.belvaza.imnew.model;

import android.content.Context;

import com.tencent.TIMGroupBasicSelfInfo;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.belvaza.enterprise.standard.R;

import app.friend.ui.NumberedContactItem;

public class GroupItem implements NumberedContactItem {

    private TIMGroupDetailInfo groupInfo;
    private TIMGroupBasicSelfInfo selfInfo;

    public GroupItem(TIMGroupCacheInfo info){
        this.groupInfo = info.getGroupInfo();
        this.selfInfo = info.getSelfInfo();
    }

    public GroupItem(TIMGroupDetailInfo info) {
        this.groupInfo = info;
    }

    public TIMGroupReceiveMessageOpt getReceiveOption(){
        return selfInfo.getRecvMsgOption();
    }

    public TIMGroupMemberRoleType getSelfRole(){
        return selfInfo.getRole();
    }

    /**
     * `GroupManager` calls this to refresh an existing item in place, keeping the same object in
     * its lists.
     */
    public void updateInfo(TIMGroupCacheInfo info){
        this.groupInfo = info.getGroupInfo();
        this.selfInfo = info.getSelfInfo();
    }

    @Override
    public String getName() {
        return groupInfo.getGroupName();
    }

    @Override
    public String getIdentify() {
        return groupInfo.getGroupId();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.icon_default_cgroup;
    }

    @Override
    public int getNumber() {
        // The SDK's member count is narrowed to int.
        return (int) groupInfo.getMemberNum();
    }

    @Override
    public void onClick(Context context) {

    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }
}
