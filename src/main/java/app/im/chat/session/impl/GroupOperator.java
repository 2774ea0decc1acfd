package app.im.chat.session.impl;

import android.content.Context;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 腾讯云通信群成员操作: remove members, quit the group
 */
public class GroupOperator {

	private Context context;

	public GroupOperator(Context context) {
		this.context = context;
	}

	public void deleteMembers(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
		TIMGroupManager.getInstance().deleteGroupMember(groupId, members, callBack);
	}

	public void quitGroup(String groupId, TIMCallBack callBack) {
		TIMGroupManager.getInstance().quitGroup(groupId, callBack);
	}
}
