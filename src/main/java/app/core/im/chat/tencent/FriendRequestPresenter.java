package app.core.im.chat.tencent;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import app.friend.ui.FriendRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载好友申请: a page of requests, newest first; errors hand on an empty list.
 */
public class FriendRequestPresenter {

	private static final int PAGE_SIZE = 20;

	private FriendRequestCallback callback;

	public FriendRequestPresenter(FriendRequestCallback callback) {
		this.callback = callback;
	}

	public void loadRequests() {
		loadRequestsBefore(0);
	}

	public void loadRequestsBefore(long addTime) {
		TIMFriendshipManager.getInstance().getFutureFriends(PAGE_SIZE, addTime, new TIMValueCallBack<List<TIMFriendFutureItem>>() {

			@Override
			public void onError(int code, String desc) {
				callback.onRequestsLoaded(new ArrayList<TIMFriendFutureItem>());
			}

			@Override
			public void onSuccess(List<TIMFriendFutureItem> items) {
				callback.onRequestsLoaded(items);
			}
		});
	}
}
