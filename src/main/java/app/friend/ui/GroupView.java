package app.friend.ui;

import java.util.List;

import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.tencent.TIMGroupCacheInfo;

/**
 * 会话列表界面
 */
public interface GroupView {

	void refreshConversations();

	void dismissLoading();

	void updateConversation(ChatMessage2 message);

	void setConversations(List<ChatItem> totalConversations);

	void showGroupInfo(TIMGroupCacheInfo group);

	void removeConversationByKey(String identify);
}
