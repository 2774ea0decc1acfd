package app.core.im.friend.tencent;

import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import app.friend.ui.FriendStatusCallback;
import app.im.chat2.FriendManager;

import java.util.Collections;
import java.util.List;

/**
 * 腾讯云通信好友管理，结果通过FriendStatusCallback通知界面。
 * 只实现了界面用到的加好友和删好友，其余操作未被调用。
 */
public class TencentFriendManager implements FriendManager {

	private FriendStatusCallback callback;

	public TencentFriendManager(FriendStatusCallback callback) {
		this.callback = callback;
	}

	private static TIMFriendStatus statusOf(List<TIMFriendResult> results) {
		if (results == null || results.isEmpty()) {
			return TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
		}
		return results.get(0).getStatus();
	}

	@Override
	public void addFriend(String userId, String nickname, String group, String wording) {
		TIMAddFriendRequest req = new TIMAddFriendRequest();
		req.setIdentifier(userId);
		req.setRemark(nickname);
		req.setFriendGroup(group);
		req.setAddWording(wording);
		TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(req),
				new TIMValueCallBack<List<TIMFriendResult>>() {
					@Override
					public void onError(int code, String desc) {
						callback.onStatusFailed(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN, desc);
					}

					@Override
					public void onSuccess(List<TIMFriendResult> results) {
						callback.onStatusQueried(statusOf(results));
					}
				});
	}

	@Override
	public void deleteFriend(String userId, final TIMCallBack callBack) {
		TIMAddFriendRequest req = new TIMAddFriendRequest();
		req.setIdentifier(userId);
		TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH,
				Collections.singletonList(req), new TIMValueCallBack<List<TIMFriendResult>>() {
					@Override
					public void onError(int code, String desc) {
						callback.onStatusFailed(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN, desc);
						if (callBack != null) {
							callBack.onError(code, desc);
						}
					}

					@Override
					public void onSuccess(List<TIMFriendResult> results) {
						TIMFriendStatus status = statusOf(results);
						if (status == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
							callback.onStatusChanged(status);
							if (callBack != null) {
								callBack.onSuccess();
							}
						} else {
							callback.onStatusFailed(status, null);
							if (callBack != null) {
								callBack.onError(-1, String.valueOf(status));
							}
						}
					}
				});
	}

	@Override
	public void loadFriends() {
		throw new UnsupportedOperationException("loadFriends");
	}

	@Override
	public void loadFriendRequests() {
		throw new UnsupportedOperationException("loadFriendRequests");
	}

	@Override
	public void searchFriend(String userId, TIMValueCallBack<TIMFriendResult> callBack) {
		throw new UnsupportedOperationException("searchFriend");
	}

	@Override
	public void setRemark(String remark) {
		throw new UnsupportedOperationException("setRemark");
	}

	@Override
	public void setFriendGroup(String userId, String group, TIMCallBack callback) {
		throw new UnsupportedOperationException("setFriendGroup");
	}

	@Override
	public void setAllowType(TIMFriendAllowType allowType, TIMCallBack callback) {
		throw new UnsupportedOperationException("setAllowType");
	}

	@Override
	public void acceptFriendRequest(String requestId) {
		throw new UnsupportedOperationException("acceptFriendRequest");
	}

	@Override
	public void rejectFriendRequest(String requestId, TIMValueCallBack<TIMFriendResult> callback) {
		throw new UnsupportedOperationException("rejectFriendRequest");
	}

	@Override
	public void setBlocked(String userId, boolean blocked) {
		throw new UnsupportedOperationException("setBlocked");
	}

	@Override
	public void removeFriendRequest(long requestId) {
		throw new UnsupportedOperationException("removeFriendRequest");
	}

	@Override
	public void clearFriendRequests() {
		throw new UnsupportedOperationException("clearFriendRequests");
	}
}
