package app.friend.ui;

import java.util.List;

import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.tencent.TIMGroupCacheInfo;

/**
 * 会话列表界面
 */
public interface GroupView {

	void showLoading();

	void dismissLoading();

	void onGroupSelected(ChatMessage2 message);

	void showGroupRequests(List<ChatItem> totalConversations);

	void showGroupInfo(TIMGroupCacheInfo group);

	void showError(String identify);
}
