package app.im.chat.service.group;

import android.content.Context;

import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 腾讯云通信建群和邀请成员
 */
public class GroupManager {

	private Context context;

	public GroupManager(Context context) {
		this.context = context;
	}

	public void createGroup(String name, String type, List<String> members, TIMValueCallBack<String> callBack) {
		TIMGroupManager.getInstance().createGroup(type, members, name, callBack);
	}

	public void addMembers(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
		TIMGroupManager.getInstance().inviteGroupMember(groupId, members, callBack);
	}
}
