package app.friend.ui;

import java.util.List;

import com.belvaza.imnew.model.ChatMessage2;

/**
 * 聊天界面: what a chat session tells its screen.
 */
public interface FriendView {

	void showLoading();

	void hideLoading();

	void onRefresh2();

	void onLoadFinished();

	void clearList();

	void showEmpty();

	void openChat();

	void refreshUnread();

	void refreshView();

	void updateFriend(ChatMessage2 chatMessage);

	void updateFriendItem(int errorCode, String chatMessage, ChatMessage2 chat);

	void addFriend(ChatMessage2 chatMessage);

	void setFriends(List<ChatMessage2> list);

	void removeFriend(ChatMessage2 chatMessage);

	void notifyChanged();

	void showToast(String toast);
}
