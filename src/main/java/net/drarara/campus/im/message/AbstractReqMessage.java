/*
 * Abstract base for request frames; it only passes an optional type code up to BaseMessage and
 * adds nothing else.
 */
package net.drarara.campus.im.message;

/**
 * 请求消息
 */
@SuppressWarnings("serial")
public abstract class AbstractReqMessage extends BaseMessage {

	public AbstractReqMessage() {
	}

	public AbstractReqMessage(Short msgType) {
		super(msgType);
	}
}
