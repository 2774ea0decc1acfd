/*
 * Declares group operations in terms of Tencent IM callback types. Creating a group and inviting
 * members report per-member outcomes as TIMGroupMemberResult lists. The other operations report
 * through a plain callback or give no result.
 */
package app.im.chat2;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 群管理
 */
public interface GroupManager {

	//创建群
	public void createGroup(String name, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack);

	/**
	 * Unlike createGroup, this takes a group id from the caller and reports a single String
	 * result.
	 */
	public void createChatGroup(String groupId, String name, List<String> groupId2, TIMValueCallBack<String> timValueCallBack);

	//添加成员
	public void inviteMembers(String groupId, List<String> member, TIMValueCallBack<List<TIMGroupMemberResult>> callBack);

	//修改群名称
	public void modifyGroupName(String groupId, TIMCallBack callBack);

	//删除群
	public void deleteGroup(String groupId);

	//退群
	public void quitGroup(String groupId);

	public void setMemberRole(String userId, String id, TIMCallBack callBack);

	public void ignoreGroupMessages(long ignore, TIMCallBack callBack);

	public void joinGroup(String groupId, TIMCallBack callBack);

}
