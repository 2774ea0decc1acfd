/*
 * Wraps an EMMessage as a ChatMessage2. The static factories build outgoing text or image messages
 * and wrap them, and the constructor wraps any existing message. The getters translate the
 * message's type, body, direction and send status into the strings and integer codes that
 * ChatMessage2 exposes. toChatItem produces an EmConversationItem for a fixed conversation id,
 * whatever the wrapped message is.
 */
package com.belvaza.imnew.model.m;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.TraceLog;

import java.io.File;

public class EmMessageItem extends ChatMessage2 {

	private EMMessage message;

	public static EmMessageItem createTextMessage(String txt) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody(txt);
		message.addBody(body);
		return new EmMessageItem(message);
	}

	/**
	 * The id argument is used as the file path of the image body.
	 */
	public static EmMessageItem createImageMessage(String id) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		ImageMessageBody body = new ImageMessageBody(new File(id));
		message.addBody(body);
		return new EmMessageItem(message);
	}

	public EmMessageItem(EMMessage message) {
		this.message = message;
	}

	@Override
	public ChatItem toChatItem() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				"kefu_01");
		return new EmConversationItem(conversation);
	}

	@Override
	public String getSender() {
		// Text returns the body text, the same as getContent. For images the result depends on
		// direction: a received image gives its remote URL with the file name appended as a file
		// query parameter, for example u and a.jpg give u?file=a.jpg, and a sent image gives its
		// local path.
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			return body.getMessage();
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			FileMessageBody body = (ImageMessageBody) message.getBody();
			if (message.direct == EMMessage.Direct.RECEIVE) {
				TraceLog.debug("图片名称：" + body.getFileName());
				return body.getRemoteUrl() + "?file=" + body.getFileName();
			} else {
				return body.getLocalUrl();
			}
		}
		return "";
	}

	@Override
	public String getContent() {
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			return body.getMessage();
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return "[图片]";
		}
		return "";
	}

	@Override
	public long getTimestamp() {
		return message.getMsgTime();
	}

	@Override
	public int getStatus() {
		// Uses the same status codes as TimMessageItem: 3 for failed, 1 for in progress, 2 for any
		// other status.
		switch (message.status) {
		case FAIL:
			return 3;
		case INPROGRESS:
			return 1;
		default:
			return 2;
		}
	}

	@Override
	public boolean isRead() {
		// True only when the logged-in user's id, as a string, equals message.getFrom().
		return String.valueOf(
				BeanFactoryHelper.getInstance()
						.getBean(LoginUserResult.class).getId()).equals(message.getFrom());
	}

	public EMMessage getMessage() {
		return message;
	}

	public String getMessageId() {
		return message.getMsgId();
	}

	public int getMessageType() {
		if (message.getType() == EMMessage.Type.TXT) {
			return 0;
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return 1;
		}
		return -1;
	}

	@Override
	public String getKey() {
		return "66";
	}

}
