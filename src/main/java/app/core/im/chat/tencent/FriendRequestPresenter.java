package app.core.im.chat.tencent;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import app.friend.ui.FriendRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载好友申请: a page of requests, newest first; errors hand on an empty list. The screen then
 * reports the requests up to the newest one it shows as seen.
 */
public class FriendRequestPresenter {

	private static final int PAGE_SIZE = 20;

	private FriendRequestCallback callback;

	public FriendRequestPresenter(FriendRequestCallback callback) {
		this.callback = callback;
	}

	public void loadRequests() {
		TIMFriendshipManager.getInstance().getFutureFriends(PAGE_SIZE, 0, new TIMValueCallBack<List<TIMFriendFutureItem>>() {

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

	/** Reports the requests up to addTime as seen; the requests shown stay as they are. */
	public void loadRequestsBefore(long addTime) {
		TIMFriendshipManager.getInstance().pendencyReport(addTime, new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
			}
		});
	}
}
