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

	/**
	 * Wraps the given text in a new TXT message.
	 */
	public static EmMessageItem createTextMessage(String txt) {
		EMMessage message = EMMessage.f(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody(txt);
		message.a(body);
		return new EmMessageItem(message);
	}

	/**
	 * The argument is used as a file path for the image body.
	 */
	public static EmMessageItem createImageMessage(String id) {
		EMMessage message = EMMessage.f(EMMessage.Type.IMAGE);
		ImageMessageBody body = new ImageMessageBody(new File(id));
		message.a(body);
		return new EmMessageItem(message);
	}

	public EmMessageItem(EMMessage message) {
		this.message = message;
	}

	@Override
	public ChatItem toChatItem() {
		// Always resolves the fixed "kefu_01" conversation, whatever this message holds.
		EMConversation conversation = EMChatManager.o0().c0(
				"kefu_01");
		return new EmConversationItem(conversation);
	}

	@Override
	public String getSender() {
		// For TXT this returns the message text, the same as getContent. Other types besides TXT
		// and IMAGE return "".
		if (message.z() == EMMessage.Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.k();
			return body.a();
		} else if (message.z() == EMMessage.Type.IMAGE) {
			FileMessageBody body = (ImageMessageBody) message.k();
			// Received images join two body fields with "?file="; sent images return a third
			// field.
			if (message.c == EMMessage.Direct.RECEIVE) {
				TraceLog.debug("图片名称：" + body.a());
				return body.c() + "?file=" + body.a();
			} else {
				return body.b();
			}
		}
		return "";
	}

	@Override
	public String getContent() {
		if (message.z() == EMMessage.Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.k();
			return body.a();
		} else if (message.z() == EMMessage.Type.IMAGE) {
			return "[图片]";
		}
		return "";
	}

	@Override
	public long getTimestamp() {
		return message.v();
	}

	@Override
	public int getStatus() {
		// Codes: 3 failed, 1 in progress, 2 for any other state. TimMessageItem.getStatus uses the
		// same mapping, so keep both in step.
		switch (message.d) {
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
		// True only when the logged-in user's id, as a string, equals message.p().
		return String.valueOf(
				BeanFactoryHelper.getInstance()
						.getBean(LoginUserResult.class).getId()).equals(message.p());
	}

	public EMMessage getMessage() {
		return message;
	}

	public String getMessageId() {
		return message.u();
	}

	/**
	 * Codes: 0 text, 1 image, -1 any other type.
	 */
	public int getMessageType() {
		if (message.z() == EMMessage.Type.TXT) {
			return 0;
		} else if (message.z() == EMMessage.Type.IMAGE) {
			return 1;
		}
		return -1;
	}

	@Override
	public String getKey() {
		return "66";
	}

}
