/*
 * Contract for loading, deleting and releasing the conversation list of a backend.
 */
package app.im.chat2;

/**
 * 会话列表
 */
public interface ConversationList {

	//加载会话
	public void loadConversations();

	/**
	 * 删除会话
	 */
	public boolean deleteConversation(int type, String peer);

	public void release();
}
