/*
 * Defines what a chat screen needs from a messaging backend: a start and stop lifecycle, paged
 * loading in which null asks for the newest page and a message anchors the next page, stored and
 * online-only sending, drafts, read state and a title.
 */
package app.im.chat2;

import android.support.annotation.Nullable;

import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;

/**
 * 聊天的会话，多人聊天，单人聊天，实现
 * 1. 聊天信息的加载、更新
 * 2. 编辑消息列表，实现聊天
 */
public interface ChatSession {

	public void start();

	public void stop();

	public void saveDraft(ChatMessage2 message);

	//导入聊天信息
	public void loadMessages(@Nullable ChatMessage2 message);

	//发送普通消息
	public void sendMessage(ChatMessage2 message);

	//发送指令消息，不需要保存会话
	public void sendOnlineMessage(ChatMessage2 message);

	//置为已读
	public void markRead();

	//获取消息列表
	public ChatItem getMessageList();

	//聊天名称
	public String getName();

}
