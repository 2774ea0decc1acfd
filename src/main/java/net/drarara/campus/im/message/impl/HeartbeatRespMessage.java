/*
 * Heartbeat reply with no fields of its own, only the Message.C_HEARTBEAT_RESP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

/**
 * 心跳响应消息
 */
@SuppressWarnings("serial")
public class HeartbeatRespMessage extends AbstractRespMessage {

	public HeartbeatRespMessage() {
		super(Message.C_HEARTBEAT_RESP);
	}

}
