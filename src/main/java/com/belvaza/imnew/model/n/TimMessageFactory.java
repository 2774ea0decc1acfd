/*
 * Chooses the ChatMessage2 subclass from the type of the message's first element: text, image or
 * group tips.
 */
package com.belvaza.imnew.model.n;

import com.tencent.TIMMessage;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.utils.TraceLog;

public class TimMessageFactory {

	private TimMessageFactory() {
		
	}
	
	public static ChatMessage2 create(TIMMessage message) {
		TraceLog.debug("消息类型：" + message.getElement(0).getType());
		switch (message.getElement(0).getType()) {
		case Text:
		    return new TimTextItem(message);
		case Image:
		    return new TimImageItem(message);
		case GroupTips:
		    return new SystemNoticeItem(message);
		}
		// Any other element type returns null, so callers must check the result.
		return null;
	}
}
