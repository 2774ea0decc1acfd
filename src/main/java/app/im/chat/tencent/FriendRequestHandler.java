package app.im.chat.tencent;

import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

/**
 * 处理好友申请
 */
public class FriendRequestHandler {

	public void acceptFriendRequest(String identifier, TIMValueCallBack<TIMFriendResult> callBack) {
		TIMFriendshipManager.getInstance().addFriendResponse(identifier, true, callBack);
	}
}
