package com.belvaza.imnew.model;

import android.content.Context;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.PinyinUtils;

import app.friend.ui.NumberedContactItem;

import java.util.List;

/**
 * A logic entity of group.
 */
@Deprecated
public class GroupItem2 implements NumberedContactItem{
    
    private TIMGroupBaseInfo groupInfo;
    private String firstLetter;
    private String sortName;
    
    private int memberCount=0;
    
    public GroupItem2(TIMGroupBaseInfo info){
        groupInfo=info;
        firstLetter=PinyinUtils.toPinyin(info.getGroupName());
        sortName=PinyinUtils.toSortName(info.getGroupName());
    }
    
    // The count is filled in asynchronously; the value known so far is returned
    private int loadMemberCount(String groupId){
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> memberInfos) {
                memberCount=memberInfos.size();
            }
            
            @Override
            public void onError(int code, String desc) {
                
            }
        });
        return memberCount;
    }
    
    public String getFirstLetter() {
        return firstLetter;
    }

    public String getSortName() {
        return sortName;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public String getIdentify() {
        return groupInfo.getGroupId();
    }

    @Override
    public String getName() {
        return groupInfo.getGroupName();
    }

    @Override
    public int getNumber() {
        return loadMemberCount(groupInfo.getGroupId());
    }
    
    @Override
	public int getAvatarRes() {
		return R.drawable.icon_default_cgroup;
	}

	@Override
	public String getAvatarUrl() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}


	public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public TIMGroupReceiveMessageOpt getMessageOpt() {
        return null;
    }

	public TIMGroupMemberRoleType getMemberRole() {
		return null;
	}

	@Override
	public void onClick(Context context) {
	}
}
