/*
 * Declares friend and friend-request operations in terms of Tencent IM types. Some operations
 * report their outcome through a TIM callback supplied by the caller. The others take no callback
 * and return nothing, so their results must come back by other means.
 */
package app.im.chat2;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMValueCallBack;

/**
 * 好友管理接口
 */
public interface FriendManager {

	// 加载联系人
	public void loadFriends();

	// 加载添加好友的请求
	public void loadFriendRequests();

	// 搜索联系人
	public void searchFriend(String userId, TIMValueCallBack<TIMFriendResult> callBack);

	// 修改备注
	public void setRemark(String remark);

	// 添加标签
	public void setFriendGroup(String userId, String group, TIMCallBack callback);

	// 删除好友
	public void deleteFriend(String userId, TIMCallBack callBack);

	// 添加好友
	public void addFriend(String userId, String nickname, String group, String wording);

	// 设置加好友请求的处理
	public void setAllowType(TIMFriendAllowType allowType, TIMCallBack callback);

	// 同意加好友的请求
	public void acceptFriendRequest(String requestId);

	// 拒绝加好友的请求
	public void rejectFriendRequest(String requestId, TIMValueCallBack<TIMFriendResult> callback);

	// 设置屏蔽
	public void setBlocked(String userId, boolean blocked);

	// 删除加好友请求
	public void removeFriendRequest(long requestId);
	
	/**
	 * Counterpart of removeFriendRequest that takes no request id.
	 */
	public void clearFriendRequests();
}
