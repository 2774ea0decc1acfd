package app.friend.ui;

import java.util.List;

import com.tencent.TIMFriendFutureItem;

/**
 * 好友申请回调
 */
public interface FriendRequestCallback {

	void onRequestsLoaded(List<TIMFriendFutureItem> items);

	void onRequestHandled(TIMFriendFutureItem item, long resultCode);
}
