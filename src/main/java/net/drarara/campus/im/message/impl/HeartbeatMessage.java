/*
 * Heartbeat request with only the Message.C_HEARTBEAT type code and no fields of its own.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;
import net.drarara.campus.im.message.Message;

/**
 * 心跳请求消息
 */
@SuppressWarnings("serial")
public class HeartbeatMessage extends AbstractReqMessage {

	public HeartbeatMessage() {
		super(Message.C_HEARTBEAT);
	}

}
