package app.friend.ui;

import com.tencent.TIMFriendStatus;

/**
 * 好友关系操作回调
 */
public interface FriendStatusCallback {

	void onStatusFailed(TIMFriendStatus status, String errorMsg);

	void onStatusChanged(TIMFriendStatus status);

	void onStatusQueried(TIMFriendStatus status);
}
