package app.friend.ui;

import java.util.List;

import com.belvaza.imnew.model.ChatMessage2;

/**
 * 聊天界面: what a chat session tells its screen.
 */
public interface FriendView {

	void refreshMessages();

	void clearMessages();

	void onRefresh2();

	void sendImage();

	void clearList();

	void showEmpty();

	void openChat();

	void refreshUnread();

	void refreshView();

	void updateMessage(ChatMessage2 chatMessage);

	void onSendError(int errorCode, String desc, ChatMessage2 chat);

	void addMessage(ChatMessage2 chatMessage);

	void prependMessages(List<ChatMessage2> list);

	void showDraft(ChatMessage2 chatMessage);

	void sendText();

	void showToast(String toast);
}
